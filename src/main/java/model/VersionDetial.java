/*
 * Version info mapped from the realtime database. Only the Android entry has a field, so other
 * platform keys are not mapped.
 */
package model;

/**
 * RTDB `versions`: the latest app version per platform.
 */
public class VersionDetial {
    private AndroidBean android;

    public AndroidBean getAndroid() {
        return android;
    }

    public void setAndroid(AndroidBean android) {
        this.android = android;
    }

    public static class AndroidBean {
        /**
         * Declared as an int, so the stored value must be a whole number for the mapping to
         * succeed.
         */
        private int current_version;
        private String description;
        /**
         * Mapped through isIs_force and setIs_force. It defaults to false when the key is absent.
         */
        private boolean is_force;

        public int getCurrent_version() {
            return current_version;
        }

        public void setCurrent_version(int current_version) {
            this.current_version = current_version;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public boolean isIs_force() {
            return is_force;
        }

        public void setIs_force(boolean is_force) {
            this.is_force = is_force;
        }
    }
}
