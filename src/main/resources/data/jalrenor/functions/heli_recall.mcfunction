# "/the end": calls the helicopter for the player running this (@s).
# Give the player an rx_pid if it has none.
execute unless score @s rx_pid matches 1.. run scoreboard players add #next rx_pid_seq 1
execute unless score @s rx_pid matches 1.. run scoreboard players operation @s rx_pid = #next rx_pid_seq
# Remove a helicopter this player called before.
tag @s add rx_caller
execute as @e[type=minecraft:item_display,tag=rx_heli] if score @s rx_pid = @a[tag=rx_caller,limit=1] rx_pid run kill @s
execute as @e[type=minecraft:item_display,tag=rx_rotor] if score @s rx_pid = @a[tag=rx_caller,limit=1] rx_pid run kill @s
tag @s remove rx_caller
# Body and rotor at the player, facing the player's heading.
execute at @s run summon minecraft:item_display ~ ~ ~ {Tags:["rx_heli","rx_new"],item:{id:"jalrenor:heli_model_body",Count:1b}}
execute at @s run summon minecraft:item_display ~ ~1.15 ~ {Tags:["rx_rotor","rx_new"],item:{id:"jalrenor:heli_model_rotor",Count:1b}}
execute at @s run tp @e[type=minecraft:item_display,tag=rx_new] ~ ~ ~ ~ 0
scoreboard players operation @e[type=minecraft:item_display,tag=rx_new] rx_pid = @s rx_pid
scoreboard players set @e[type=minecraft:item_display,tag=rx_new,tag=rx_heli] rx_state 2
scoreboard players set @e[type=minecraft:item_display,tag=rx_new,tag=rx_heli] rx_rise 0
scoreboard players set @e[type=minecraft:item_display,tag=rx_new,tag=rx_heli] rx_t 0
tag @e[type=minecraft:item_display,tag=rx_new] remove rx_new
# The player becomes the spectator pilot.
gamemode spectator @s
scoreboard players set @s rx_hel 1
