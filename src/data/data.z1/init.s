# Run once by the root interpreter before anything else (GameWorld constructor). Only built-in opcodes work here.
# Root variables (type 0 = kept, saved with the progress record). w,h: screen size; m: map / level; teach, select:
# set by the menus before teach.s runs; told0, told2, tutor: lessons already shown.
1-1:0,w,h,m,teach,select,told0,told2,tutor
1-2:0,phone
# Unit field names (opcode -3): the position in the list is the field number Creature answers.
1-3:0,x,y,f2,f3,value,idle,rank,speedf,level,slot,side,act,f12,f13,f14,f15,state,f17,flags,mode,energy,hp,maxhp,done,f24,f25,near,roll
# Skill field names (opcode -4).
1-4:0,x,y,life,tick,state,y0,mode,flags,id
