// Stand-in for the Tencent QQ Connect SDK (open_sdk): error passed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
}
