// Stand-in for Minecraft's BlockEntity: the data block of a machine or container at a position.
package net.minecraft.world.level.block.entity;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity implements AttachmentTarget {
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    protected final BlockPos worldPosition;
    protected Level level;

    public BlockEntity(BlockPos worldPosition) {
        this.worldPosition = worldPosition;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        // Reads the level on every call, so it fails before setLevel; Minecraft's block entity
        // keeps its own state field.
        return level.getBlockState(worldPosition);
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Map<AttachmentType<?>, Object> attachments() {
        return attachments;
    }
}
