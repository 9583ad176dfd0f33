// Stand-in for the Gensee SDK ServiceType: the kind of room to join.
package com.gensee.common;

public enum ServiceType {
    ST_CASTLINE
}
