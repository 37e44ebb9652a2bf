// Stand-in for the Tapjoy SDK: TJActionRequest (never sent: the stand-in makes no purchase or reward requests).
package com.tapjoy;

public class TJActionRequest {
}
