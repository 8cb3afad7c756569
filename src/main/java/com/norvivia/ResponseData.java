/*
 * Holds a reply body and the caller's what tag, which is 0 when untagged.
 */
package com.norvivia;

import java.io.Serializable;

public class ResponseData implements Serializable {
    public String respData;
    public int what;
}
