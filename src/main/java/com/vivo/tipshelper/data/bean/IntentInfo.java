package com.vivo.tipshelper.data.bean;

/**
 * Where a tip jumps to, parsed from its JSON by ExperienceUtils: the jump type ("0" activity, "1"
 * broadcast, "2" service), the target's action, category, package, component, permission and
 * intent URI, and whether the jump is offered at all.
 */
public class IntentInfo {
    private String type;
    private String action;
    private String category;
    private String packageName;
    private String componentName;
    private String permission;
    private String intentUri;
    private String fileUri;
    private boolean available;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getIntentUri() {
        return intentUri;
    }

    public void setIntentUri(String intentUri) {
        this.intentUri = intentUri;
    }

    /** The file a gallery edit jump would open; the tip JSON carries none. */
    public String getFileUri() {
        return fileUri;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
