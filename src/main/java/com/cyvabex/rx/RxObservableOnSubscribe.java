/*
 * Base ObservableOnSubscribe that carries a Context and up to two typed parameters for subclasses
 * to use when they emit. The shorter constructors take the context from JApplication.sContext and
 * leave paramY null. The base subscribe emits nothing and never completes, so subclasses override
 * it.
 */
package com.cyvabex.rx;

import android.content.Context;

import com.cyvabex.app.JApplication;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxObservableOnSubscribe<T, X, Y> implements ObservableOnSubscribe<T> {

    private Context context;
    private X paramX;
    private Y paramY;

    public RxObservableOnSubscribe(X paramX) {
        this(JApplication.sContext, paramX, null);
    }

    public RxObservableOnSubscribe(X paramX, Y paramY) {
        this(JApplication.sContext, paramX, paramY);
    }

    public RxObservableOnSubscribe(Context context, X paramX, Y paramY) {
        this.context = context;
        this.paramX = paramX;
        this.paramY = paramY;
    }

    public Context getContext() {
        return context;
    }

    public X getParamX() {
        return paramX;
    }

    public Y getParamY() {
        return paramY;
    }

    @Override
    public void subscribe(ObservableEmitter<T> e) throws Exception {

    }
}
