// Stand-in for Minecraft's AdvancementProgress: which criteria of an advancement are granted.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public final class AdvancementProgress {
    private final Set<String> required;
    private final Set<String> granted = new HashSet<>();

    public AdvancementProgress(Set<String> required) {
        this.required = Set.copyOf(required);
    }

    /** Done once every criterion is granted; an advancement without criteria is never done. */
    public boolean isDone() {
        return !required.isEmpty() && granted.containsAll(required);
    }

    public boolean grantProgress(String criterion) {
        return required.contains(criterion) && granted.add(criterion);
    }
}
