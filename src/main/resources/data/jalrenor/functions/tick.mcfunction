# Flight clock: a helicopter in rx_state 2 counts rx_rise (and rx_t, the rotor spin) up once per tick.
scoreboard players add @e[type=minecraft:item_display,tag=rx_heli,scores={rx_state=2}] rx_rise 1
scoreboard players add @e[type=minecraft:item_display,tag=rx_heli,scores={rx_state=2}] rx_t 1
# The scripted flight lasts 240 ticks (12 s); then the helicopter lands.
execute as @e[type=minecraft:item_display,tag=rx_heli,scores={rx_state=2,rx_rise=240..}] at @s run function jalrenor:heli_land
