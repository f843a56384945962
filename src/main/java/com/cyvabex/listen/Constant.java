package com.cyvabex.listen;

public class Constant {
    /**
     * Last extracted number. It starts empty and each handled notification overwrites it, even
     * with "".
     */
    public static String phoneNumber = "";

}
