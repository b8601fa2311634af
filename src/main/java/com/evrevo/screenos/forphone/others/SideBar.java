package com.evrevo.screenos.forphone.others;

public class SideBar {

    // An initial outside these letters shows as "#".
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
}
