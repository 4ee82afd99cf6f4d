/*
 * Keeps the Firebase messaging token in a single row, the one with local id 1, which
 * getFirebaseToken reads and saveUpdateToken writes.
 */
package com.cysario.delta_sales_app.orm;

import com.orm.SugarRecord;

public class Token extends SugarRecord {
    public String firebase_token;

    public Token(){ }

    public Token(String token){
        this.firebase_token = token;
    }

    /**
     * Returns "" when row 1 does not exist.
     */
    public static String getFirebaseToken(){
        Token token = findById(Token.class, 1);

        if(token == null){
            return "";
        }
        return token.firebase_token;
    }

    public static long saveUpdateToken(String value){
        long id = Token.count(Token.class);
        Token token;

        // An empty table gets a fresh row; otherwise row 1 is loaded and overwritten, so this
        // relies on the stored row having id 1. Returns the row id from save().
        if(id == 0){
            token = new Token(value);
        } else {
            token = findById(Token.class, 1);
            token.firebase_token = value;
        }

        return token.save();
    }
}
