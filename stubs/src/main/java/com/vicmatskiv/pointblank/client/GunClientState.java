// Stand-in for Point Blank's GunClientState: the client's state of one gun (the mod only passes it along).
package com.vicmatskiv.pointblank.client;

public class GunClientState {
}
