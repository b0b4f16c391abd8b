// Stand-in for Minecraft's ToastManager: keeps the toasts shown.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_374 {
    public final List<class_370> toasts = new ArrayList<>();

    public void method_1999(class_370 toast) {
        this.toasts.add(toast);
    }
}
