package com.bravoria.supermanager.models;

/**
 * Account block of a User as the server sends it. The app reads none of its fields yet.
 */
public class Account {
}
