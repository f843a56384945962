/*
 * Retrofit service with one GET call to ipcity.php that yields a RegionInfoBean.
 */
package global.juscall.android.bean;

import retrofit2.Call;
import retrofit2.http.GET;

public interface UserMgrService {

    @GET("ipcity.php")
    Call<RegionInfoBean> request();

}
