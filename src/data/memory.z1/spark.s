# Scripted effect (stage opcode 3). Runs in its constructor (tick = 0) and again every draw (tick = 1): the first
# pass loads res/spark.a (stage opcode 17), moves it 2 px right a draw (skill op 4) and gives it id 7 (for opcode 34).
1-9:tick=0,3
117:spark,0;0
E4:2;0,0
1-13:id,7,0
1-12:
