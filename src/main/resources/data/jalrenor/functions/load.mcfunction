# Scoreboard objectives read by the helicopter code (flight/HelicopterFlight, PassengerSeat, RealEndServer).
scoreboard objectives add rx_pid dummy
scoreboard objectives add rx_pid_seq dummy
scoreboard objectives add rx_hel dummy
scoreboard objectives add rx_state dummy
scoreboard objectives add rx_rise dummy
scoreboard objectives add rx_t dummy
