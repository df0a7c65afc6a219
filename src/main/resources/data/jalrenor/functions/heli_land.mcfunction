# Run as and at a helicopter whose flight has ended: state 3, set it and its pilot down.
scoreboard players set @s rx_state 3
tag @s add rx_landing
execute as @a[scores={rx_hel=1}] if score @s rx_pid = @e[type=minecraft:item_display,tag=rx_landing,limit=1] rx_pid run function jalrenor:heli_exit
tag @s remove rx_landing
execute positioned over motion_blocking_no_leaves run tp @s ~ ~ ~
