/*
 * Builds string keys by joining a fixed part with a per-call part in one static StringBuilder,
 * which every key type empties and refills on each call. Slot keys join a literal prefix, a
 * building id and a slot number, prefix keys join a stored prefix with an index or a text, and
 * constant keys return their stored text.
 */
package com.dralevia.robotopia.masters;

public class KeyBuilder {

    // shared by all key types, so each built key is only valid until the next one is built
    public static StringBuilder builder = new StringBuilder();

    public static class SlotKey {
        public String forSlot(String buildingId, int slot) {
            KeyBuilder.builder.setLength(0);
            KeyBuilder.builder.append("bld_slot_prod");
            KeyBuilder.builder.append(buildingId);
            KeyBuilder.builder.append(slot);
            // toString copies the buffer, so a returned key keeps its value after later builds;
            // building b1 with slot 2 gives bld_slot_prodb12, with no separators.
            return KeyBuilder.builder.toString();
        }
    }

    public static class PrefixKey {
        private String prefix;

        public PrefixKey(String prefix) {
            this.prefix = prefix;
        }

        public String forIndex(int num) {
            KeyBuilder.builder.setLength(0);
            KeyBuilder.builder.append(prefix);
            KeyBuilder.builder.append(num);

            return KeyBuilder.builder.toString();
        }

        public String forCard(String endingText) {
            KeyBuilder.builder.setLength(0);
            KeyBuilder.builder.append(prefix);
            KeyBuilder.builder.append(endingText);

            return KeyBuilder.builder.toString();
        }

    }

    public static class ConstantKey {
        private String text;

        public ConstantKey(String text) {
            this.text = text;
        }

        public String create() {
            KeyBuilder.builder.setLength(0);
            KeyBuilder.builder.append(text);

            return KeyBuilder.builder.toString();
        }
    }
}
