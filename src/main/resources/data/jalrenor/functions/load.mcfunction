# Scoreboard objectives read by the helicopter code (flight/HelicopterFlight, PassengerSeat) and RealEndServer (rx_final_ticks: city pursuit time).
scoreboard objectives add rx_pid dummy
scoreboard objectives add rx_pid_seq dummy
scoreboard objectives add rx_hel dummy
scoreboard objectives add rx_state dummy
scoreboard objectives add rx_rise dummy
scoreboard objectives add rx_t dummy
scoreboard objectives add rx_final_ticks dummy
