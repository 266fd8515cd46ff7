/*
 * Supplies the fixed AES key by Base64-decoding an embedded constant on each call.
 */
package pl.talrirel.mkm.utils.crypto;

import android.util.Base64;

public class KeyValueForAES {

    public byte[] getKeyValue(){
        String keyValueString = "R29wQXlUaWNrRXRCbG9jSw==";
        byte[] keyByte =  Base64.decode(keyValueString, Base64.DEFAULT);
        return keyByte;
    }
}
