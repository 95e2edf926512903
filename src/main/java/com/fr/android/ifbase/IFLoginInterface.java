package com.fr.android.ifbase;

/**
 * The calls the HTML5 login page makes into the app. Implementations mark each method with
 * JavascriptInterface so the page can reach it.
 */
public interface IFLoginInterface {

    void login(String username, String password, boolean autoLogin, boolean savePassword);

    void deleteItem(int position);

    void edit();

    void functionMonitorSavePassword();

    void functionMonitorAutoLogin();

    void backToServerList();
}
