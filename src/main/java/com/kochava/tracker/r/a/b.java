package com.kochava.tracker.r.a;

/**
 * Implementers must supply all seven members with exactly these signatures.
 */
public interface b
{
    boolean a();
    
    long b();
    
    int c();
    
    boolean d();
    
    void e(boolean p0);
    
    long f();
    
    void start();
}
