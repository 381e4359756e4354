/*
 * Registers and runs a permission-gated `harmopolice` command tree covering handcuffing and
 * escorts, police ranks, badge data and radio frequencies. Most handlers resolve a target player,
 * read that player's police capability and change it either directly through its setters or
 * through HandcuffHelper, then report back to the command source. Every rank change made by set,
 * promote or demote goes through applyRank, which also assigns the matricule, badge number and
 * recruitment date on a player's first entry into a police rank. Radio handlers fetch a
 * RadioManager for each call. Deleting a frequency or removing a member also clears the matching
 * activeFrequency in the affected players' capabilities.
 */
package fr.obrelix.harmopolice.common.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;
import fr.obrelix.harmopolice.common.config.ServerConfig;
import fr.obrelix.harmopolice.common.data.PoliceRank;
import fr.obrelix.harmopolice.common.logic.HandcuffHelper;
import fr.obrelix.harmopolice.common.radio.RadioFrequency;
import fr.obrelix.harmopolice.common.radio.RadioManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Stateless holder of static handlers. Each handler returns 1 when the command ran, even if it
 * only printed an error from inside a capability lambda, and returns 0 only on the early failure
 * paths outside those lambdas.
 */
public class HarmoPoliceCommand {

    /**
     * Offers every rank name except NONE for tab completion. setGrade still accepts a typed
     * "NONE", which removes a player's rank.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_RANKS = (ctx, builder) ->
            SharedSuggestionProvider.m_82970_(Arrays.stream(PoliceRank.values())
                    .filter(r -> r != PoliceRank.NONE)
                    .map(Enum::name)
                    .collect(Collectors.toList()), builder);

    /**
     * Suggests existing frequency names by their getName values, so the suggestions match what
     * getFrequencyByName receives in the delete, addmember and removemember handlers.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_FREQUENCIES = (ctx, builder) -> {
        // When m_81377_ returns null there is no manager to query, so the branch below falls back
        // to an empty suggestion list instead of failing.
        if (ctx.getSource().m_81377_() != null) {
            RadioManager manager = RadioManager.get(ctx.getSource().m_81377_().m_129783_());
            return SharedSuggestionProvider.m_82970_(manager.getAllFrequencies().stream()
                    .map(RadioFrequency::getName)
                    .collect(Collectors.toList()), builder);
        }
        return builder.buildFuture();
    };

    /**
     * Builds the whole command tree in a single register call. The requires predicate on the root
     * node applies to every subcommand below it. The argument names given here ("target", "grade",
     * "service", "name", "description", "frequency", "player") must match the strings the handlers
     * read, or argument lookup fails at execution time.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("harmopolice")
                .requires(source -> source.m_6761_(2))
                
                // /harmopolice cuff <target>
                .then(Commands.m_82127_("cuff")
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .executes(HarmoPoliceCommand::cuffPlayer)))
                
                // /harmopolice uncuff <target>
                .then(Commands.m_82127_("uncuff")
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .executes(HarmoPoliceCommand::uncuffPlayer)))
                
                // /harmopolice carry <target>
                .then(Commands.m_82127_("carry")
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .executes(HarmoPoliceCommand::carryPlayer)))
                
                // /harmopolice release <target>
                .then(Commands.m_82127_("release")
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .executes(HarmoPoliceCommand::releasePlayer)))

                // /harmopolice grade ...
                .then(Commands.m_82127_("grade")
                        // /harmopolice grade set <target> <grade>
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("grade", StringArgumentType.word())
                                                .suggests(SUGGEST_RANKS)
                                                .executes(HarmoPoliceCommand::setGrade))))
                        
                        // /harmopolice grade promote <target>
                        .then(Commands.m_82127_("promote")
                                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                        .executes(HarmoPoliceCommand::promotePlayer)))
                        
                        // /harmopolice grade demote <target>
                        .then(Commands.m_82127_("demote")
                                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                        .executes(HarmoPoliceCommand::demotePlayer))))
                
                // /harmopolice badge ...
                .then(Commands.m_82127_("badge")
                        // /harmopolice badge info <target>
                        .then(Commands.m_82127_("info")
                                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                        .executes(HarmoPoliceCommand::badgeInfo)))
                        // /harmopolice badge service <target> <value>
                        .then(Commands.m_82127_("service")
                                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("service", StringArgumentType.greedyString())
                                                .executes(HarmoPoliceCommand::setService)))))

                // /harmopolice radio ...
                .then(Commands.m_82127_("radio")
                        // /harmopolice radio create <name> <description>
                        .then(Commands.m_82127_("create")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .then(Commands.m_82129_("description", StringArgumentType.greedyString())
                                                .executes(HarmoPoliceCommand::radioCreate))))
                        // /harmopolice radio delete <name>
                        .then(Commands.m_82127_("delete")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .suggests(SUGGEST_FREQUENCIES)
                                        .executes(HarmoPoliceCommand::radioDelete)))
                        // /harmopolice radio list
                        .then(Commands.m_82127_("list")
                                .executes(HarmoPoliceCommand::radioList))

                        // /harmopolice radio addmember <frequency> <player>
                        .then(Commands.m_82127_("addmember")
                                .then(Commands.m_82129_("frequency", StringArgumentType.word())
                                        .suggests(SUGGEST_FREQUENCIES)
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .executes(HarmoPoliceCommand::radioAddMember))))

                        // /harmopolice radio removemember <frequency> <player>
                        .then(Commands.m_82127_("removemember")
                                .then(Commands.m_82129_("frequency", StringArgumentType.word())
                                        .suggests(SUGGEST_FREQUENCIES)
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .executes(HarmoPoliceCommand::radioRemoveMember)))))
        );
    }

    /**
     * Rejects cuffing a player who is already handcuffed and otherwise flips the flag through
     * HandcuffHelper instead of the data setter. If the target has no police capability, nothing
     * happens and nothing is printed.
     */
    private static int cuffPlayer(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        
        // The whole effect runs inside ifPresent, so a player without the capability produces no
        // message at all while the method still returns 1.
        target.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            if (data.isHandcuffed()) {
                source.m_81352_(Component.m_237113_("§cLe joueur " + target.m_7755_().getString() + " est déjà menotté."));
            } else {
                HandcuffHelper.setHandcuffed(target, true);
                source.m_288197_(() ->
                    Component.m_237113_("§aLe joueur " + target.m_7755_().getString() + " a été menotté par un administrateur."),
                    true
                );
            }
        });
        
        return 1;
    }

    /**
     * Mirror of cuffPlayer: it refuses when the player is not handcuffed and otherwise clears the
     * flag through HandcuffHelper.
     */
    private static int uncuffPlayer(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        
        target.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            if (!data.isHandcuffed()) {
                source.m_81352_(Component.m_237113_("§cLe joueur " + target.m_7755_().getString() + " n'est pas menotté."));
            } else {
                HandcuffHelper.setHandcuffed(target, false);
                source.m_288197_(() ->
                    Component.m_237113_("§aLe joueur " + target.m_7755_().getString() + " a été démenotté par un administrateur."),
                    true
                );
            }
        });
        
        return 1;
    }

    /**
     * Needs an in-game player as executor because that player becomes the escort. Checks run in
     * this order: executor present, then target resolved, then escort permission, then the
     * target's capability state.
     */
    private static int carryPlayer(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerPlayer executor = source.m_230896_();
        // The executor check comes before the target is resolved, so a command run without a
        // player source fails with this message even when the target argument is invalid.
        if (executor == null) {
            source.m_81352_(Component.m_237113_("§cSeul un joueur en jeu peut exécuter cette commande pour escorter un suspect."));
            return 0;
        }
        
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        
        // The escort rule itself lives in HandcuffHelper.canEscort. A refusal here returns 0
        // before the target's data is read.
        if (!HandcuffHelper.canEscort(executor)) {
            source.m_81352_(Component.m_237113_("§cVous devez avoir un grade supérieur à Recrue pour escorter/transporter un suspect."));
            return 0;
        }
        
        target.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            // Cases are tested in order: not handcuffed, already escorted by this same executor
            // (matching the executor's UUID against getEscortTarget), otherwise start the escort.
            // A suspect escorted by a different player falls through to the else branch and is
            // handed to this executor.
            if (!data.isHandcuffed()) {
                source.m_81352_(Component.m_237113_("§cLe joueur " + target.m_7755_().getString() + " doit être menotté pour être escorté."));
            } else if (data.isBeingEscorted() && executor.m_20148_().equals(data.getEscortTarget())) {
                source.m_81352_(Component.m_237113_("§cVous escortez déjà " + target.m_7755_().getString() + "."));
            } else {
                HandcuffHelper.startEscorting(target, executor);
                source.m_288197_(() ->
                    Component.m_237113_("§aVous escortez désormais le suspect " + target.m_7755_().getString() + "."),
                    true
                );
            }
        });
        
        return 1;
    }

    /**
     * Stops an escort regardless of who is escorting, and needs no player executor. Only the
     * isBeingEscorted flag decides whether anything happens.
     */
    private static int releasePlayer(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        
        target.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            if (!data.isBeingEscorted()) {
                source.m_81352_(Component.m_237113_("§cLe joueur " + target.m_7755_().getString() + " n'est pas en cours d'escorte."));
            } else {
                HandcuffHelper.stopEscorting(target);
                source.m_288197_(() ->
                    Component.m_237113_("§aL'escorte du joueur " + target.m_7755_().getString() + " a été interrompue."),
                    true
                );
            }
        });
        
        return 1;
    }

    // ── Gestion des grades ──

    private static int setGrade(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Parses the grade as a single word and applies it unconditionally once it is recognised.
        // Unlike promote and demote, this can set any rank, NONE included, and gives no error when
        // the player already holds that rank.
        CommandSourceStack source = context.getSource();
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        String gradeStr = StringArgumentType.getString(context, "grade");

        // fromString uses NONE both for the real NONE rank and for unrecognised input, so the next
        // check has to tell the two apart.
        PoliceRank newRank = PoliceRank.fromString(gradeStr);
        // Example: "NONE" or "none" passes and removes the rank, while "foo" maps to NONE but
        // fails the equalsIgnoreCase test, so the error lists valid names. That list comes from
        // getValidGrades and includes NONE.
        if (newRank == PoliceRank.NONE && !gradeStr.equalsIgnoreCase("NONE")) {
            source.m_81352_(Component.m_237113_("§cGrade inconnu : §e" + gradeStr +
                    "§c. Valeurs valides : " + getValidGrades()));
            return 0;
        }

        // If the target lacks the capability, applyRank silently does nothing, yet the success
        // message below is still broadcast.
        applyRank(target, newRank);

        source.m_288197_(() ->
            Component.m_237113_("§aLe grade de §e" + target.m_7755_().getString() +
                    "§a a été défini à : " + newRank.getColoredName()),
            true
        );
        return 1;
    }

    /**
     * Promotes by one step via PoliceRank.promote. The success message is sent outside the lambda,
     * so the lambda records the new rank in a one-element array because captured locals must be
     * effectively final.
     */
    private static int promotePlayer(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerPlayer target = EntityArgument.m_91474_(context, "target");

        // NONE works as the "nothing promoted" sentinel. It stays NONE when the capability is
        // absent or the player is already at the top rank.
        final PoliceRank[] newRankHolder = {PoliceRank.NONE};
        target.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            PoliceRank current = data.getRank();
            PoliceRank promoted = current.promote();

            // promote returning the same rank is read as "already at the maximum". No rank is
            // applied and the holder keeps its sentinel.
            if (promoted == current) {
                source.m_81352_(Component.m_237113_("§c" + target.m_7755_().getString() +
                        " est déjà au grade maximum (" + current.getDisplayName() + ")."));
                return;
            }

            applyRank(target, promoted);
            newRankHolder[0] = promoted;
        });

        // Only an actual promotion reaches this message. The method returns 1 either way.
        if (newRankHolder[0] != PoliceRank.NONE) {
            PoliceRank promoted = newRankHolder[0];
            source.m_288197_(() ->
                Component.m_237113_("§a" + target.m_7755_().getString() +
                        " a été promu au grade : " + promoted.getColoredName()),
                true
            );
        }
        return 1;
    }

    /**
     * Demotes by one step via PoliceRank.demote. The success message is sent from inside the
     * lambda, so no holder array is needed here.
     */
    private static int demotePlayer(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerPlayer target = EntityArgument.m_91474_(context, "target");

        target.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            PoliceRank current = data.getRank();
            PoliceRank demoted = current.demote();

            // demote returning the unchanged rank means the player is at the bottom rank. Nothing
            // is applied and only this error is shown.
            if (demoted == current) {
                source.m_81352_(Component.m_237113_("§c" + target.m_7755_().getString() +
                        " est déjà au grade minimum."));
                return;
            }

            applyRank(target, demoted);
            source.m_288197_(() ->
                Component.m_237113_("§e" + target.m_7755_().getString() +
                        " a été rétrogradé au grade : " + demoted.getColoredName()),
                true
            );
        });
        return 1;
    }

    /**
     * Applique un grade sur un joueur, génère un matricule si c'est sa première
     * entrée dans la police, et le notifie du changement.
     */
    private static void applyRank(ServerPlayer target, PoliceRank newRank) {
        // All three rank commands route through here, so the identity assignment and the player
        // notifications below happen the same way for set, promote and demote.
        target.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            // Computed before setRank on purpose: after the assignment getRank would return
            // newRank, and first entry could no longer be detected. It holds only for a move from
            // NONE to a rank whose isPoliceOfficer is true.
            boolean firstPromotion = data.getRank() == PoliceRank.NONE && newRank.isPoliceOfficer();

            data.setRank(newRank);

            if (firstPromotion) {
                // Identifiers come from the player's UUID with dashes removed, so they are the
                // same on every re-entry. Example: UUID 1a2b3c4d-… gives matricule POL-1A2B and
                // badge HP-1A2B3C4D, so the matricule digits are always the first four of the
                // badge digits.
                String uuidHex = target.m_20148_().toString().replace("-", "");
                data.setMatricule("POL-" + uuidHex.substring(0, 4).toUpperCase());
                data.setBadgeNumber("HP-" + uuidHex.substring(0, 8).toUpperCase());
                // The recruitment date is reset on every first entry, including re-entry after the
                // rank was set back to NONE, while the matricule and badge come out identical.
                data.setRecruitmentDate(System.currentTimeMillis());
                target.m_213846_(Component.m_237113_("§a[HarmoPolice] Bienvenue dans la Police Nationale ! Matricule : §e" +
                        data.getMatricule() + "§a | Badge : §e" + data.getBadgeNumber()));
            }

            // Sent after the welcome message, so a first entry gives the player two messages: the
            // welcome and the rank update.
            if (newRank == PoliceRank.NONE) {
                target.m_213846_(Component.m_237113_("§c[HarmoPolice] Votre grade de police a été retiré."));
            } else {
                target.m_213846_(Component.m_237113_("§6[HarmoPolice] Votre grade a été mis à jour : " +
                        newRank.getColoredName()));
            }
        });
    }

    // ── Gestion du badge ──

    private static int badgeInfo(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Prints a multi-line badge sheet for the target to the command source only; the false
        // flag here differs from the true used by the state-changing commands.
        CommandSourceStack source = context.getSource();
        ServerPlayer target = EntityArgument.m_91474_(context, "target");

        target.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            // A recruitment date of 0 means none was recorded, for example a player who never went
            // through a first entry in applyRank, and shows as a dash. Otherwise the epoch
            // milliseconds are formatted with a new SimpleDateFormat on each call in the JVM's
            // default time zone.
            String dateStr = data.getRecruitmentDate() == 0 ? "—" :
                    new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(data.getRecruitmentDate()));

            // Empty matricule and badge strings also show as a dash, but the service is printed as
            // stored, even when empty.
            source.m_288197_(() -> Component.m_237113_(
                "\n§b=== Fiche badge : §e" + target.m_7755_().getString() + " §b===" +
                "\n§8Grade       : " + data.getRank().getColoredName() +
                "\n§8Matricule   : §7" + (data.getMatricule().isEmpty() ? "—" : data.getMatricule()) +
                "\n§8N° Badge    : §7" + (data.getBadgeNumber().isEmpty() ? "—" : data.getBadgeNumber()) +
                "\n§8Service     : §7" + data.getService() +
                "\n§8Recrutement : §7" + dateStr +
                "\n§8Menotté     : §7" + (data.isHandcuffed() ? "§cOui" : "§aNon") +
                "\n"
            ), false);
        });
        return 1;
    }

    /**
     * Overwrites the target's service text with no validation or rank check, then confirms to both
     * the source and the target.
     */
    private static int setService(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        // The argument is a greedyString, so everything after the target is taken as the service,
        // spaces included.
        String service = StringArgumentType.getString(context, "service");

        target.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            data.setService(service);
            source.m_288197_(() ->
                Component.m_237113_("§aLe service de §e" + target.m_7755_().getString() +
                        "§a a été défini à : §f" + service),
                true
            );
            target.m_213846_(Component.m_237113_("§6[HarmoPolice] Votre service a été mis à jour : §f" + service));
        });
        return 1;
    }

    /**
     * Used only in setGrade's error message, and it lists every enum name, NONE included, unlike
     * SUGGEST_RANKS.
     */
    private static String getValidGrades() {
        return Arrays.stream(PoliceRank.values())
                .map(Enum::name)
                .collect(Collectors.joining(", "));
    }

    // ── Gestion des fréquences radio ──

    private static int radioCreate(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Validates the name length against the config, then silently truncates the description to
        // 128 characters. It checks the configured frequency cap before asking the manager to
        // create, and the manager rejects duplicate names.
        CommandSourceStack source = context.getSource();
        // The name argument is a single word. Trimming it before the length test means the
        // emptiness check compares the trimmed value.
        String name = StringArgumentType.getString(context, "name").trim();
        String description = StringArgumentType.getString(context, "description").trim();

        int maxNameLen = ServerConfig.RADIO_MAX_NAME_LENGTH.get();
        if (name.isEmpty() || name.length() > maxNameLen) {
            source.m_81352_(Component.m_237113_("§cLe nom de la fréquence doit contenir entre 1 et " + maxNameLen + " caractères."));
            return 0;
        }
        // Example: a 200-character description keeps its first 128 characters, and the command
        // still succeeds.
        if (description.length() > 128) {
            description = description.substring(0, 128);
        }

        RadioManager manager = RadioManager.get(source.m_81377_().m_129783_());
        int maxFreq = ServerConfig.RADIO_MAX_FREQUENCIES.get();
        // The cap is checked before the duplicate-name check, so at the limit even a duplicate
        // name reports "maximum reached".
        if (manager.size() >= maxFreq) {
            source.m_81352_(Component.m_237113_("§cNombre maximum de fréquences atteint (" + maxFreq +
                    "). Supprimez une fréquence avant d'en créer une nouvelle."));
            return 0;
        }
        ServerPlayer executor = source.m_230896_();
        // With no player executor, for example a console source, the creator is recorded as the
        // all-zero UUID.
        UUID creatorUuid = executor != null ? executor.m_20148_() : new UUID(0, 0);

        // An empty result from createFrequency is reported as an existing name.
        var created = manager.createFrequency(name, description, creatorUuid);
        if (created.isEmpty()) {
            source.m_81352_(Component.m_237113_("§cUne fréquence nommée « " + name + " » existe déjà."));
            return 0;
        }

        source.m_288197_(() ->
            Component.m_237113_("§a[HarmoPolice Radio] Fréquence §e" + name + "§a créée avec succès."),
            true
        );
        return 1;
    }

    /**
     * Looks the frequency up by exact name, deletes it from the manager, then goes through the
     * server's player list to clear activeFrequency and notify members.
     */
    private static int radioDelete(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String name = StringArgumentType.getString(context, "name");
        RadioManager manager = RadioManager.get(source.m_81377_().m_129783_());
        RadioFrequency freq = manager.getFrequencyByName(name);

        if (freq == null) {
            source.m_81352_(Component.m_237113_("§cAucune fréquence nommée « " + name + " » n'existe."));
            return 0;
        }

        // The id and name are read before deletion because the loop and messages below still need
        // them after the manager has dropped the frequency.
        UUID freqId = freq.getId();
        String freqName = freq.getName();

        // Deletion comes first. The freq object stays in scope, and its isMember is queried
        // afterwards to decide who gets notified.
        manager.deleteFrequency(freqId);

        // Nettoie le activeFrequency de tous les joueurs connectés qui l'ont activée
        source.m_81377_().m_6846_().m_11314_().forEach(player -> {
            player.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
                // Each player is handled on its own: only players whose active frequency matches
                // are cleared, and membership alone decides the notification.
                if (freqId.equals(data.getActiveFrequency())) {
                    data.setActiveFrequency(null);
                }
            });
            if (freq.isMember(player.m_20148_())) {
                player.m_213846_(Component.m_237113_("§c[HarmoPolice Radio] La fréquence §e" + freqName + "§c a été supprimée par un administrateur."));
            }
        });

        source.m_288197_(() ->
            Component.m_237113_("§a[HarmoPolice Radio] Fréquence §e" + freqName + "§a supprimée avec succès."),
            true
        );
        return 1;
    }

    /**
     * Lists every frequency with its member count and, when non-empty, its description, in
     * whatever order getAllFrequencies returns them.
     */
    private static int radioList(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        RadioManager manager = RadioManager.get(source.m_81377_().m_129783_());
        Collection<RadioFrequency> all = manager.getAllFrequencies();

        if (all.isEmpty()) {
            source.m_288197_(() ->
                Component.m_237113_("§7[HarmoPolice Radio] Aucune fréquence configurée."),
                false
            );
            return 1;
        }

        // Example: two frequencies give a header "2 fréquence(s) :" followed by two lines, each
        // ending in a newline.
        StringBuilder sb = new StringBuilder("§b[HarmoPolice Radio] §f").append(all.size()).append(" fréquence(s) :\n");
        for (RadioFrequency freq : all) {
            sb.append("§7• §e").append(freq.getName())
              .append("§7 [").append(freq.getMemberCount()).append(" mbr]");
            if (!freq.getDescription().isEmpty()) {
                sb.append(" §8— §f").append(freq.getDescription());
            }
            sb.append("\n");
        }
        // trim drops the trailing newline left by the last entry, so the chat message does not end
        // with a blank line.
        String text = sb.toString().trim();
        source.m_288197_(() -> Component.m_237113_(text), false);
        return 1;
    }

    /**
     * Resolves the frequency by name and adds the player's UUID through the manager. It does not
     * check rank or capability, so any player can be added.
     */
    private static int radioAddMember(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        String freqName = StringArgumentType.getString(context, "frequency");
        ServerPlayer target = EntityArgument.m_91474_(context, "player");

        RadioManager manager = RadioManager.get(source.m_81377_().m_129783_());
        RadioFrequency freq = manager.getFrequencyByName(freqName);

        if (freq == null) {
            source.m_81352_(Component.m_237113_("§cFréquence « " + freqName + " » introuvable."));
            return 0;
        }

        // A false return from addMember is reported as "already a member"; the target is told only
        // after a successful add.
        if (!manager.addMember(freq.getId(), target.m_20148_())) {
            source.m_81352_(Component.m_237113_("§c" + target.m_7755_().getString() + " est déjà membre de " + freqName + "."));
            return 0;
        }

        source.m_288197_(() ->
            Component.m_237113_("§a" + target.m_7755_().getString() + " ajouté à la fréquence §e" + freqName + "§a."),
            true
        );
        target.m_213846_(Component.m_237113_("§6[HarmoPolice Radio] Vous avez été ajouté à la fréquence §e" + freqName + "§6 par un administrateur."));
        return 1;
    }

    /**
     * Removes a player from a frequency and, if that frequency was the player's active one, clears
     * the player's activeFrequency so it no longer points at a frequency the player has left.
     */
    private static int radioRemoveMember(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        String freqName = StringArgumentType.getString(context, "frequency");
        ServerPlayer target = EntityArgument.m_91474_(context, "player");

        RadioManager manager = RadioManager.get(source.m_81377_().m_129783_());
        RadioFrequency freq = manager.getFrequencyByName(freqName);

        if (freq == null) {
            source.m_81352_(Component.m_237113_("§cFréquence « " + freqName + " » introuvable."));
            return 0;
        }

        // A false return from removeMember is reported as "not a member". This path returns before
        // any capability change, so the active frequency stays untouched.
        if (!manager.removeMember(freq.getId(), target.m_20148_())) {
            source.m_81352_(Component.m_237113_("§c" + target.m_7755_().getString() + " n'est pas membre de " + freqName + "."));
            return 0;
        }

        // Désactive la fréquence pour ce joueur s'il l'avait activée
        target.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
            // Only the removed frequency is cleared; an active frequency pointing at any other
            // frequency is kept.
            if (freq.getId().equals(data.getActiveFrequency())) {
                data.setActiveFrequency(null);
            }
        });

        source.m_288197_(() ->
            Component.m_237113_("§e" + target.m_7755_().getString() + "§a retiré de la fréquence §e" + freqName + "§a."),
            true
        );
        target.m_213846_(Component.m_237113_("§c[HarmoPolice Radio] Vous avez été retiré de la fréquence §e" + freqName + "§c par un administrateur."));
        return 1;
    }
}
