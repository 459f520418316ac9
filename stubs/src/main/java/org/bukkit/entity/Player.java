// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.UUID;

public record Player(String getName, UUID getUniqueId) {
}
