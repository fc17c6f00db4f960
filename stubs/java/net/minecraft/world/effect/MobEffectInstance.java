// Stand-in for Minecraft's MobEffectInstance: an effect id with duration and amplifier.
package net.minecraft.world.effect;

public final class MobEffectInstance {
    /**
     * A string here; the game holds a registry holder.
     */
    private final String effect;
    private final int duration;
    private final int amplifier;

    public MobEffectInstance(String effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public String getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }
}
