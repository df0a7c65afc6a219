# Run as the pilot when the flight ends: back on the ground in survival.
scoreboard players set @s rx_hel 2
gamemode survival @s
execute at @s positioned over motion_blocking_no_leaves run tp @s ~ ~ ~
