/*
 * Mutes chat for a while after the player dies, and feeds incoming game messages to
 * fishing-session tracking. Startup loads CONFIG and the saved fishing sessions, then registers
 * receive and send filters, the /muteondeath client command and an end-of-tick handler. The
 * filters gate on CONFIG.enabled and CONFIG.isMutedNow. The tick handler opens any screen the gui
 * subcommand left in pendingSettingsScreen, starts the mute on the first tick a death is seen, and
 * announces when the mute ends. CONFIG is public and static; LokaApiClient reads apiBaseUrl from
 * it.
 */
package silent26.lokautils2;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.Locale;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

import silent26.lokautils2.config.Config;
import silent26.lokautils2.config.VanillaConfigScreen;
import silent26.lokautils2.fishing.FishingSessionManager;

@Environment(EnvType.CLIENT)
public class Lokautils2 implements ClientModInitializer {

    public static final Config CONFIG = new Config();

    private static final boolean BLOCK_ONLY_COMMAND_CHATS = false;

    // Mute-on-death tracking
    private static boolean wasDead = false;
    /**
     * Both flags hold the previous tick's result, so the tick handler reacts only to changes: a
     * mute starts on the first dead tick, and the unmute toast shows once when the mute lapses.
     */
    private static boolean wasMutedLastTick = false;

    // --- Screen to open on the next tick, after the command has returned
    private static class_437 pendingSettingsScreen = null;

    // Slash commands that are blocked while muted
    private static final Set<String> BLOCKED_CHAT_COMMANDS = Set.of("p", "l", "msg", "m");

    @Override
    public void onInitializeClient() {
        // Loaded before any handler is registered, so the filters and the tick handler start from
        // saved settings.
        CONFIG.load();

        // Load any saved fishing sessions
        FishingSessionManager.getInstance().loadPersistentSessions();

        // --- Fishing session tracking ---
        // Process incoming game messages for fishing session detection
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            FishingSessionManager.getInstance().handleIncomingGameMessage(message.getString());
        });

        // ---------- MuteOnDeath enforcement ----------
        ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) ->
                !CONFIG.enabled || !CONFIG.isMutedNow()
        );
        // Incoming messages are dropped only when the feature is enabled and isMutedNow is true;
        // turning it off lets everything through, whatever isMutedNow reports.
        ClientReceiveMessageEvents.ALLOW_CHAT.register((message, signedMessage, sender, params, receptionTimestamp) ->
                !CONFIG.enabled || !CONFIG.isMutedNow()
        );

        // While muted, cancel outgoing plain chat; slash commands are checked in ALLOW_COMMAND
        ClientSendMessageEvents.ALLOW_CHAT.register((String content) -> {
            if (!CONFIG.enabled || !CONFIG.isMutedNow()) return true;

            // Only text without a leading slash is blocked here; null content passes.
            if (content != null && !content.startsWith("/")) {
                toast("✋ Chat is muted for " + CONFIG.minutes + " minute(s).");
                return false;
            }
            return true;
        });
        ClientSendMessageEvents.ALLOW_COMMAND.register((String raw) -> {
            if (!CONFIG.enabled || !CONFIG.isMutedNow()) return true;

            String cmd = (raw == null ? "" : raw.trim());
            if (cmd.isEmpty()) return true;

            // Example: raw " MSG  Bob hi " trims to "MSG  Bob hi", splits on whitespace into at
            // most two parts, and lowercases to msg, which is in the set.
            String first = cmd.split("\\s+", 2)[0].toLowerCase(Locale.ROOT);
            if (BLOCKED_CHAT_COMMANDS.contains(first)) {
                toast("✋ Chat is muted for " + CONFIG.minutes + " minute(s).");
                return false; // cancel slash commands like /p, /l, /m, /msg
            }
            return true;
        });

        // ---- Commands (client-side) ----
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, ra) ->
                dispatcher.register(
                        ClientCommandManager.literal("muteondeath")
                                .executes(ctx -> {
                                    say("Mute is " + (CONFIG.enabled ? "ON" : "OFF")
                                            + ", minutes=" + CONFIG.minutes);
                                    return 1;
                                })
                                .then(ClientCommandManager.literal("on").executes(ctx -> {
                                    CONFIG.enabled = true; CONFIG.save();
                                    say("Enabled.");
                                    return 1;
                                }))
                                .then(ClientCommandManager.literal("off").executes(ctx -> {
                                    CONFIG.enabled = false; CONFIG.save();
                                    say("Disabled.");
                                    return 1;
                                }))
                                // IMPORTANT: schedule screen open AFTER the command finishes
                                .then(ClientCommandManager.literal("gui").executes(ctx -> {
                                    class_310 mc = class_310.method_1551();
                                    say("Opening muteondeath settings…");
                                    // Only built here, from the screen shown at this moment; a
                                    // second gui call before the next tick overwrites the first.
                                    pendingSettingsScreen = VanillaConfigScreen.build(mc.field_1755);
                                    return 1; // don't open here
                                }))
                                .then(ClientCommandManager.argument("minutes", IntegerArgumentType.integer(1, 5)).executes(ctx -> {
                                    // Brigadier enforces the 1 to 5 bounds, so m is always in
                                    // range; /muteondeath 7 is rejected before this runs.
                                    int m = IntegerArgumentType.getInteger(ctx, "minutes");
                                    CONFIG.minutes = m; CONFIG.save();
                                    say("Minutes set to " + m);
                                    return 1;
                                }))
                )
        );

        // Tick handler: first open pending screen (if any), then handle death/mute toasts + edge detection
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Open pending GUI (set by /muteondeath gui)
            if (pendingSettingsScreen != null) {
                try {
                    // Runs before the player and enabled check below, so the screen opens even
                    // when field_1724 is null or the mute is off.
                    client.method_1507(pendingSettingsScreen);
                } catch (Throwable t) {
                    say("Could not open settings: " + t.getClass().getSimpleName() +
                            (t.getMessage() != null ? (": " + t.getMessage()) : ""));
                }
                // Cleared whether opening succeeded or threw, so a failing screen is tried once,
                // not on every tick.
                pendingSettingsScreen = null;
            }

            if (client.field_1724 == null || !CONFIG.enabled) {
                // Resetting wasDead makes a player who is already dead when tracking resumes count
                // as a new death on the next enabled tick; syncing wasMutedLastTick stops a mute
                // that lapsed meanwhile from giving a late unmute toast.
                wasDead = false;
                wasMutedLastTick = CONFIG.isMutedNow();
                return;
            }

            // Death detection
            boolean isDeadNow = client.field_1724.method_29504() || client.field_1724.method_6032() <= 0.0f;
            // Example: if the player is dead from tick 100 to 140, the mute starts only at tick
            // 100; dying again after respawn starts a new one.
            if (isDeadNow && !wasDead) {
                CONFIG.startMuteNow();
                toast("🔇 Chat muted for " + CONFIG.minutes + " minute(s).");
            }
            wasDead = isDeadNow;

            // Mute end toast
            boolean muted = CONFIG.isMutedNow();
            if (!muted && wasMutedLastTick) toast("🔊 Chat unmuted.");
            wasMutedLastTick = muted;
        });
    }

    // Local helpers
    private static void say(String s) {
        var p = class_310.method_1551().field_1724;
        // Nothing is shown while field_1724 is null, so command replies are dropped silently then.
        if (p != null) p.method_7353(class_2561.method_43470(s), false);
    }

    private static void toast(String s) {
        class_310 mc = class_310.method_1551();
        // Unlike say, this goes through field_1705 and is skipped only when the client or
        // field_1705 is null.
        if (mc != null && mc.field_1705 != null)
            mc.field_1705.method_1758(class_2561.method_43470(s), false);
    }
}
