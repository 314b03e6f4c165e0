/*
 * Declares SecondAction as an empty public class, with no fields or methods.
 */
package com.example.hyairclass.homebao;

public class SecondAction {
}
