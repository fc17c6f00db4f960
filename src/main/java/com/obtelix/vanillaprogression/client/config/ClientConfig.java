/*
 * Mutable client settings that Gson maps field-by-field to JSON keys; keys missing from the file
 * keep the initializer defaults. normalize clamps values after loading: a hudScale of 3.0 becomes
 * 2.0, and an opacity of 0.1 becomes 0.35. hudMaxQuests is forced to 1 whatever the file says.
 * hudPosition falls back to top_right unless it exactly matches one of the four corner names.
 */
package com.obtelix.vanillaprogression.client.config;

public final class ClientConfig {
    public boolean questHudEnabled = true;
    public String hudPosition = "top_right";
    public double hudScale = 1.0D;
    /**
     * Scale of the quest screen, kept separate from the HUD scale.
     */
    public double questScreenScale = 1.0D;
    public double hudOpacity = 0.90D;
    public boolean hudCompact = false;
    public boolean hudShowIcons = true;
    public int hudMaxQuests = 1;
    public boolean rememberFilters = true;
    public boolean keybindOpensScreen = true;
    public String selectedChapter = "wooden";
    public String selectedCategory = "all";
    public String searchQuery = "";
    public boolean incompleteOnly = false;
    public boolean activeOnly = false;

    public void normalize() {
        hudScale = Math.max(0.5D, Math.min(hudScale, 2.0D));
        questScreenScale = Math.max(0.5D, Math.min(questScreenScale, 2.0D));
        hudOpacity = Math.max(0.35D, Math.min(hudOpacity, 1.0D));
        hudMaxQuests = 1;
        if (!hudPosition.matches("top_left|top_right|bottom_left|bottom_right")) hudPosition = "top_right";
    }
}
