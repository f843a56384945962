package global.juscall.android.bean;

import java.util.List;

/**
 * Call rates read from the asset iso_cost.json:
 * {"data":[{"iso":"1","cost":"0.01"}, ...]}, cost per minute in dollars as text.
 */
public class RegionCostInfoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String iso;
        private String cost;

        public String getIso() {
            return iso;
        }

        public String getCost() {
            return cost;
        }
    }
}
