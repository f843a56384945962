/*
 * Reads one theme style's attributes, those listed in R.styleable.Theme, into plain fields:
 * colors, style and other resource ids, a numeric id and a name. All reading happens once in the
 * constructor. After that the object is a mutable holder whose getters and setters touch only
 * these fields, so a setter never alters the style resource itself. Attributes the style leaves
 * out come back as 0.
 */
package com.cyvabex.theme;

import android.content.Context;
import android.content.res.TypedArray;

import com.cyvabex.core.R;

public class ThemeBean {

    /**
     * Default for the colors and resource ids read after the first three. 0 is not a valid
     * resource id, so a resource field equal to EMPTY means the style did not set that attribute.
     */
    public static final int EMPTY = 0;

    private int id;
    private int color;
    private String name;
    private int callIconColor;
    private int backgroundResource;
    private int backgroundThumbnailResource;
    private int aboutBackgroundResource;
    private int callBackgroundResource;
    private int listSectionColor;
    private int appThemeResource;
    private int loginBackground;
    private int loginMaskBackground;
    private int accountKitThemeResource;
    private int accentColor;
    private int accentIconColor;
    private int accentTextColor;

    /**
     * styleId must name a style resource. Its values are copied here so the TypedArray can be
     * released before the constructor returns.
     */
    public ThemeBean(Context ctx, int styleId){
        TypedArray a = ctx.obtainStyledAttributes(styleId, R.styleable.Theme);
        // id and color also default to 0, so a style that sets themeId to 0 cannot be told apart
        // from one that omits it.
        id = a.getInt(R.styleable.Theme_themeId, 0);
        color = a.getColor(R.styleable.Theme_themeColor, 0);
        // getString gives null when themeName is absent, so getName may return null.
        name = a.getString(R.styleable.Theme_themeName);
        // A color default of 0 is fully transparent ARGB, so a missing color and an explicitly
        // transparent one read the same.
        callIconColor = a.getColor(R.styleable.Theme_callIconColor, EMPTY);
        // getResourceId returns EMPTY when the attribute is absent or is not a resource reference.
        backgroundResource = a.getResourceId(R.styleable.Theme_themeBackground, EMPTY);
        backgroundThumbnailResource = a.getResourceId(R.styleable.Theme_themeBackgroundThumbnail, EMPTY);
        aboutBackgroundResource = a.getResourceId(R.styleable.Theme_aboutBackground, EMPTY);
        callBackgroundResource = a.getResourceId(R.styleable.Theme_callBackground, EMPTY);
        listSectionColor = a.getColor(R.styleable.Theme_listSectionColor, EMPTY);
        appThemeResource = a.getResourceId(R.styleable.Theme_appTheme, EMPTY);
        loginBackground = a.getResourceId(R.styleable.Theme_loginBackground, EMPTY);
        loginMaskBackground = a.getResourceId(R.styleable.Theme_loginMaskBackground, EMPTY);
        accountKitThemeResource = a.getResourceId(R.styleable.Theme_accountKitTheme, EMPTY);
        accentColor = a.getColor(R.styleable.Theme_accentColor, EMPTY);
        accentIconColor = a.getColor(R.styleable.Theme_accentIconColor, EMPTY);
        accentTextColor = a.getColor(R.styleable.Theme_accentTextColor, EMPTY);
        // Must come after the last read, because reading a recycled TypedArray throws.
        a.recycle();
    }

    public int getAccentIconColor() {
        return accentIconColor;
    }

    /**
     * Like every setter here, this only changes the field; nothing in this class tells anyone
     * about the change.
     */
    public void setAccentIconColor(int accentIconColor) {
        this.accentIconColor = accentIconColor;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCallIconColor() {
        return callIconColor;
    }

    public void setCallIconColor(int callIconColor) {
        this.callIconColor = callIconColor;
    }

    /**
     * May be EMPTY, so check it before handing it to code that loads a resource by id.
     */
    public int getBackgroundResource() {
        return backgroundResource;
    }

    public int getLoginBackground() {
        return loginBackground;
    }

    public void setLoginBackground(int loginBackground) {
        this.loginBackground = loginBackground;
    }

    public int getLoginMaskBackground() {
        return loginMaskBackground;
    }

    public void setLoginMaskBackground(int loginMaskBackground) {
        this.loginMaskBackground = loginMaskBackground;
    }

    public void setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
    }

    public int getAboutBackgroundResource() {
        return aboutBackgroundResource;
    }

    public void setAboutBackgroundResource(int aboutBackgroundResource) {
        this.aboutBackgroundResource = aboutBackgroundResource;
    }

    public int getCallBackgroundResource() {
        return callBackgroundResource;
    }

    public void setCallBackgroundResource(int callBackgroundResource) {
        this.callBackgroundResource = callBackgroundResource;
    }

    public int getListSectionColor() {
        return listSectionColor;
    }

    public void setListSectionColor(int listSectionColor) {
        this.listSectionColor = listSectionColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    /**
     * Style resource id from appTheme, or EMPTY when the theme style names none.
     */
    public int getAppThemeResource() {
        return appThemeResource;
    }

    public void setAppThemeResource(int appThemeResource) {
        this.appThemeResource = appThemeResource;
    }

    public int getAccentTextColor() {
        return accentTextColor;
    }

    public void setAccentTextColor(int accentTextColor) {
        this.accentTextColor = accentTextColor;
    }

    public int getAccountKitThemeResource() {
        return accountKitThemeResource;
    }

    public void setAccountKitThemeResource(int accountKitThemeResource) {
        this.accountKitThemeResource = accountKitThemeResource;
    }

    /**
     * Read separately from backgroundResource, so either one can be EMPTY while the other is set.
     */
    public int getBackgroundThumbnailResource() {
        return backgroundThumbnailResource;
    }

    public void setBackgroundThumbnailResource(int backgroundThumbnailResource) {
        this.backgroundThumbnailResource = backgroundThumbnailResource;
    }
}
