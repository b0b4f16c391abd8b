// Stand-in for Point Blank's FireModeInstance: a named fire mode of a gun.
package com.vicmatskiv.pointblank.item;

public record FireModeInstance(String name) {
}
