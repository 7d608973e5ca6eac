/*
 * Backend that keeps no state: register reads return a random number, and register writes and
 * logged actions are printed to standard output.
 */
package com.rentatix.geodesk.xtra;

public class DummyXtraBackend implements XtraBackendI {

    private String table;
    private String profile;

    public DummyXtraBackend(String table, String profile) {
        this.table = table;
        this.profile = profile;
    }

    public DummyXtraBackend() {
        this("dummy", "042");
    }

    @Override
    public String getRegister(String var) {
        // Ignores the name and returns, as text, a value from 0 up to but excluding 100.
        return String.valueOf(Math.random()* 100);
    }

    @Override
    public void updateRegister(String var, String value) {
        print("Value("+table+","+profile+","+var+") = " + value);
    }

    public void print(Object o) {
        System.out.println(o);
    }

    @Override
    public void logAction(String item, String text) {
        print(item+" : " + text);
    }
}
