package com.huosdk.huounion.sdk;

/** STAND-IN for the HuoUnion channel SDK: its app-start hook (b_2.a().b()), which does nothing here. */
public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    public void b() {
    }
}
