// Stand-in for Minecraft's SoundManager: the stand-in host has no speakers, so sounds are accepted and dropped.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public void play(SimpleSoundInstance sound) {
    }
}
