// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

public class MtcUser {
    public static String Mtc_UserFormUri(int idType, String id) {
        return idType > 0 && idType < MtcCloud.ID_TYPES.length ? Mtc_UserFormUriX(MtcCloud.ID_TYPES[idType], id) : null;
    }

    public static String Mtc_UserFormUriX(String idTypeX, String id) {
        return idTypeX + ":" + id;
    }

    public static int Mtc_UserGetIdType(String uri) {
        int i = uri == null ? -1 : uri.indexOf(':');
        for (int t = 1; i > 0 && t < MtcCloud.ID_TYPES.length; t++) {
            if (MtcCloud.ID_TYPES[t].equals(uri.substring(0, i))) {
                return t;
            }
        }
        return MtcConstants.INVALIDID;
    }

    public static String Mtc_UserGetIdTypeX(String uri) {
        int t = Mtc_UserGetIdType(uri);
        return t > 0 ? MtcCloud.ID_TYPES[t] : "";
    }

    public static String Mtc_UserGetId(String uri) {
        return Mtc_UserGetIdType(uri) > 0 ? uri.substring(uri.indexOf(':') + 1) : null;
    }
}
