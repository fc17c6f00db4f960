// Stand-in for Minecraft's Permissions: the command permission levels this mod checks.
package net.minecraft.server.permissions;

public final class Permissions {
    public static final Permission COMMANDS_GAMEMASTER = new Permission("commands.gamemaster", 2);
    public static final Permission COMMANDS_OWNER = new Permission("commands.owner", 4);

    private Permissions() {
    }
}
