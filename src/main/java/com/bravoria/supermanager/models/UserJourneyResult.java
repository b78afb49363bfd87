package com.bravoria.supermanager.models;

import java.io.Serializable;

/**
 * The user's result block of a Competition ("userResult"). The app reads none of its fields yet.
 */
public class UserJourneyResult implements Serializable {
}
