package jalveno.base.network;

import jalveno.challenge.base.network.ClsResponseCode;

/**
 * Result of an InbodyServerRequest. It is a ClsResponseCode, so a reply can be read through
 * either type.
 */
public class InbodyResponseCode extends ClsResponseCode {
}
