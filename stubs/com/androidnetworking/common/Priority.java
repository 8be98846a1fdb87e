// Stand-in for the networking library's request priority, which no registry here serves.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM,
    IMMEDIATE
}
