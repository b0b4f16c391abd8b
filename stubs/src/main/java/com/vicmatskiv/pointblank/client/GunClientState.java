// Stand-in for Point Blank's GunClientState: the client's state of one gun.
package com.vicmatskiv.pointblank.client;

import java.util.UUID;

public class GunClientState {
    private final UUID id = UUID.randomUUID();

    public UUID getId() {
        return this.id;
    }
}
