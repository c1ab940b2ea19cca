// Stand-in for the Tencent LBS search SDK's BaseObject, written for this project from the module's
// calls (not the SDK's code): the base type of every search answer.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
