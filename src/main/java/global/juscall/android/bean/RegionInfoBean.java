package global.juscall.android.bean;

/**
 * The answer of the region lookup (UserMgrService), e.g. {"country":"US"}.
 */
public class RegionInfoBean {
    private String country;

    public String getCountry() {
        return country;
    }
}
