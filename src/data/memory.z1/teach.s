# Lessons. The menus set teach (0 main menu -> gate, 2 shop with m = level, 3 after a zone's tenth level with
# select = zone) and then run this script. IF cond,n skips the n lines of its body when false; END closes it.
1-9:teach=0,4
1-9:told0=0,2
1-13:told0,1,0
1-101:选择一个已开启的关卡，在商店准备好道具再开始。,0,0
1-12:
1-12:
1-9:teach=2,4
1-9:told2=0,2
1-13:told2,1,0
1-101:点道具可以查看和购买，点开始进入关卡。,0,0
1-12:
1-12:
1-9:teach=3,2
1-101:本区域全部完成！下一区域已经开启。,0,0
17:
1-12:
