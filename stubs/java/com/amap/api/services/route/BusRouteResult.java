// Plain stand-in for the AMap SDK (part services.route): com.amap.api.services.route.BusRouteResult (the code only
// implements the listener method that receives it; the stand-in never plans such routes).
package com.amap.api.services.route;

public class BusRouteResult {
}
