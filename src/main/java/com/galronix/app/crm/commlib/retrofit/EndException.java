/*
 * Checked exception whose message is always the text "end".
 */
package com.galronix.app.crm.commlib.retrofit;

public class EndException extends Exception {
    public EndException(){
        super("end");
    }
}
