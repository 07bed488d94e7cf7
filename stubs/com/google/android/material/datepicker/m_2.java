package com.google.android.material.datepicker;

/** Compile-only stand-in for a library internal (a Material date picker part) that an unreached branch of adapter.ClickHandler names. */
public class m_2 {
    public void f0() {
    }
}
