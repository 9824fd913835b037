package com.raldetra.sans_key;

import android.webkit.JavascriptInterface;

import java.util.Observable;

// holds HTML content and notifies observers whenever it changes
public class HtmlJSInterface extends Observable {
	
    private String html;
    public String getHtml(){
        return html;
    }
     
    @JavascriptInterface
    public void setHtml(String html){
        this.html = html;
        setChanged();
        // setChanged must run first, or notifyObservers sends nothing. Observers receive the new
        // html as the argument.
        notifyObservers(html);
    }
}
