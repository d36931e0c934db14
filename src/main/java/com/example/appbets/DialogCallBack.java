/*
 * Callback that a dialog uses to hand back the string value it produced.
 */
package com.example.appbets;

public interface DialogCallBack {
    void onDialogResult(String value);
}
