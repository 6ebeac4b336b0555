package com.app.game;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.fenravio.main.game.GameWorld;

/**
 * Runs a script held as a list of lines, one line per reset() call. Each line is a run-mode digit,
 * an opcode number, a colon and the arguments, e.g. "1-14:x" runs PRINT x. The interpreter stored
 * in instance is the root, and interpreters with a platform fall back to it for names they do not
 * hold.
 */
final public class ScriptInterpreter implements Controller 
{
	protected int pageCount;
	
	public int lineIndex;//获得当前脚本文件的行数
	private boolean debug=false;
	/*******设置类型字段*************************/
	
	private static final int STOPPED=1,EXECUTING=2,PAUSED=3;//改成 1,2,3
	private byte mode;//字节
	
	private int cursor;//光标，光标 
	
	/**
	 * Block stack entries are int arrays: [0] says whether the branch was taken (CONDITION_BLOCK)
	 * or skipped (PLAIN_BLOCK), [1] tells END how to close the entry, and any further slots hold a
	 * return cursor or a loop counter and start.
	 */
	private static final int LOOP_BLOCK=2,CONDITION_BLOCK=1,PLAIN_BLOCK=0;
	
	private  javax.microedition.a.ResourcePack packageFile;//库





	/*******类型字段*************************/
	
	private Hashtable variables=new Hashtable(), bindings=new Hashtable();
	private Vector lines=new Vector();
	private String currentCommand;
	
	private InputHandler platform=null;
	private String scriptName="",packageName="";
	

	private String currentLabel="";
	private String defaultScript="m";//默认的脚本
	
	//********等待的命令 与 指令字符串//*********
	private int waitCount=0;
	private static String[] stageNames,altStageNames;
	
	private Vector blockStack=new Vector();
	
	private static ScriptInterpreter instance;
	private static Stage handler;
	/**
	 * While set, a line does not advance to the next one by itself; only END, LOOP, IF and WHILE
	 * still do.
	 */
	private static boolean pending=false;
	private ArgReader args=new ArgReader(this);
	private final String radBase="rad";



	//****************用户层面********************************************
	
	/**<p>构造法规<p><p>
	 * 法规构造函数初始化相关的信息
	 * 来获得相关的信息
	 * @param theApp
	 * @param initFile
	 */
	public ScriptInterpreter(InputHandler theApp, String initFile) 
	{
		
		this.platform=theApp;
		resetState();

		// Both name tables are static and are filled only by opcodes -3 and -4, so an earlier
		// script must have run those first. Each name gets its position as its index.
		int platID=theApp.getCount();
		switch(platID) 
		{
			case 0:
				for(int i=0;i<stageNames.length;i++) 
				{
					FieldRef var=new FieldRef(0);
					var.index=i;
					putVariable(stageNames[i],var);
				}
					break;
				
			case 1:
				for( int i=0; i<altStageNames.length; i++ )
				{

					FieldRef Var = new FieldRef(0);
					Var.index = i;
					putVariable(altStageNames[i],Var);
				}

				break;

			default:
				break;
		}



		initRadVariables();
		// Queues the init text and runs it at once until it ends or pauses.
		queueScript(initFile, 0);
		while(!isActive()) reset();
		
	}

	/**
	 * 脚本法规
	 * 脚本法规初始化
	 * 相关的变量初始化 加载文件名
	 *初始化相关变量
	 * @param initFile
	 */
	public ScriptInterpreter(javax.microedition.a.ResourcePack initFile) {


		initRadVariables();
		runScript("/init.s",initFile);
		instance=this;
		initialized=true;
	}


	/**
	 * 设置变量VARIABLES 的相关的值
	 *
	 */
	private void putVariable(String name,FieldRef variable) {
		variables.put(name.toLowerCase(),variable);
	}
	/**
	 * 将lable与相应的脚本捆绑在一起
	 * @param name
	 * @param script
	 */
	private void putBinding(String name,Binding script) {
		bindings.put(name.toLowerCase(),script);
	}
	
	/**
	 * 根据初始化的脚本文件来加载方案
	 * 方案的加载 有关的脚本文件来加载
	 * @param filePath 文件的相关路径
	 * @param file	文件
	 */
	public static void loadPackage(String filePath, String file) 
	{
		ScriptInterpreter interpreter=instance;
		// A new package is opened only for a non-empty name that differs from packageFile.getPath(); in
		// every case the label then starts in the current package.
		if(!file.equals("") && ((interpreter.packageFile==null) 
				|| !interpreter.packageFile.getPath().equals(file))) 
		{
			handler.tick();
			interpreter.mode=PAUSED;
			interpreter.resetState();
			interpreter.packageFile=null;//置空库
			interpreter.packageName=file;
			interpreter.packageFile=new javax.microedition.a.ResourcePack(file);
			pending=true;

		}
		instance.startLabel(filePath);
	}

	/**
	 * 加载库文件
	 * @param file 文件
	 * @param infile 库文件 文件的存储路径
	 */
	private void loadScript(javax.microedition.a.ResourcePack file, String infile) 
	{

		if(infile!=null&&file.contains(infile)) 
		{
			// Names not ending in "m" become the current label, which appears in error reports.
			if(infile.endsWith("m") == false)
			{
				currentLabel=infile;
			}

			resetState();

			int index=ArgReader.parseNumber(infile.substring(1,infile.indexOf(".")));
			if(index>=0) 
			{
				// When the number read between the first character and the first '.' is 0 or more,
				// the script starts paused.
				this.mode=PAUSED;
			}
			if(file.contains(infile)) 
			{
				String stringBuffer=file.getText(infile);
				if(debug)
				{
					System.out.println("当前导入的文件----->>>"+file.getPath()+infile);
				}

				// For "m" files the file text is not queued. A single line "1-198:" plus the name
				// is queued instead, and it reaches the default branch, which passes opcode -198
				// to handler.setScreen.
				if(infile.endsWith("m")) 
				{
					this.scriptName=infile;
					String targetE = "1-198:" + infile;
					instance.queueScript(targetE, 0);
					pending = true;
				}
				else
				{
					queueScript(stringBuffer, 0);
				}
				
			}
		}
	}

	/**
	 * 输入命令的字符串;
	 * @param param
	 * @return
	 */
	private String readString(int param) {
		String str="";
		// An argument that is missing or fails to read gives "".
		try {str=args.getString(param);}catch(Exception e){}
		return str;
	}
	
	/**
	 * 评估输入的参数 来修改参数的执行
	 * @param line
	 * @param switc
	 */
	private final void executeOpcode(int line, int switc) 
	{
		
		boolean reset=false;
		switch(line) 
		{


			case -19:
				
				// DIM array
				
				int fmt=args.getInt(2,0),params=args.getInt(1,0);
				// Arrays are stored in blocks of 31 slots named "·" + name + block number. For
				// size 70, 70/31 = 2 with remainder 8, so there are 3 blocks "·a0" to "·a2".
				int number=params/31;
				if(params%31>0) number++;
				String stringBuffer=args.getString(0);
				for(int i=0;i<number;i++) {
					FieldRef fetchVar=new FieldRef(fmt);
					putVariable("·"+stringBuffer+i, fetchVar);
				}
				break;
				
			case -18:
				
				//REPEAT count
				int count=args.getInt(0,0);
				// cursor already points past the REPEAT line, so END jumps back to the first line
				// of the body. With a count of 3 the body runs 3 times.
				int[] loopRepeat={CONDITION_BLOCK,LOOP_BLOCK,count,cursor};
				blockStack.addElement(loopRepeat);
				break;

			case -17:
				break;
				
			case -16:
				//JUMP delta
				
				int delta=args.getInt(0,0);
				// Saves the return cursor; the matching END (kind CONDITION_BLOCK) jumps back to
				// it.
				int[] subroutine={CONDITION_BLOCK,CONDITION_BLOCK,cursor};
				cursor+=delta;
					
				//SUBROUTINE;
				blockStack.addElement(subroutine);
				
				break;
				
			case -15:
				
				// STOP
				delta=args.getInt(0,0);
				cursor+=delta;
				// A child interpreter pauses; the root only clears its lines and stack.
				if(instance!=this) halt();
				else this.resetState();
				break;
				
			case -14:
				
				// PRINT
				String line1="";
				line1=args.getString(0).trim();
				// With two arguments, a binding name in the second is printed as text and anything
				// else as its evaluated value. With one argument, a nonzero expression prints as
				// "expr=value".
				if(args.getArgCount()==2) 
				{
					String rightEx=args.getString(1).trim();
					if(bindings.get(rightEx.toLowerCase())!=null) 
					{
						System.out.println(args.getString(0)+args.getString(1));
						
					} 
					else 
					{
						System.out.println(args.getString(0)+(evaluate(rightEx)));
					}
					
				} 
				else 
				{
					
					if(evaluate(line1)!=0) 
					{
						
						System.out.println(line1+"="+evaluate(line1));
					} 
					else
					{

						System.out.println(args.getString(0));
					}
				}

				break;

			case -13:
				
				// LET
				
				int lVal=args.getString(2).charAt(0)-'0';
				int dataType=lVal/3;
								
				switch(lVal%3) 
				{
				case 0:
					if(dataType==1)
					{
						FieldRef fetchVar=new FieldRef(1);
						this.putVariable(readString(0), fetchVar);
					}
					setLabel(this.readString(0),args.evaluate(args.getString(1)));
					break;

				case 1:
					if(dataType==1)
					{
						Binding scriptLine =new Binding(this, 1);
						putBinding(this.readString(0),scriptLine );
					}
					setBindingValue(readString(0),readString(1));
					break;

				case 2:
					if(dataType==1)
					{
						FieldRef fetchVar=new FieldRef(1);
						this.putVariable(readString(0), fetchVar);
					}
					// Get data.
					String operation=readString(2);
					int fetchA=args.calculate(operation.charAt(1)-'0',this.readString(1));
					setLabel(readString(0),fetchA);
					break;
				}
				break;
				
			case -12:

				//END
				reset=true;
				if(this.blockStack.size()>0) {
					int[] entry=(int[])this.blockStack.lastElement();

				    switch(entry[1])
				    {
				        // WHILE entries have only two slots, so their [1] is 0 and END just pops
				        // them.
				        case PLAIN_BLOCK :
				            blockStack.removeElement(this.blockStack.lastElement());
					        break;

				        case CONDITION_BLOCK:
				            this.cursor=entry[2];
				            blockStack.removeElement(this.blockStack.lastElement());
				            break;

				        case LOOP_BLOCK:
				        
					// Loop
					        int[] fetchEntry=(int[])this.blockStack.lastElement();
					        // The counter counts down, and the loop ends when it reaches 0 or
					        // below, so a count of 0 or less runs the body once.
					        fetchEntry[2]--;
					// if we're done looping
					if(fetchEntry[2]<=0) {
						this.blockStack.removeElement(this.blockStack.lastElement());break;
					}
					// Else jump to beginning of loop
					else this.cursor=fetchEntry[3];
					break;
				    }
				}
				break;
				
			case -11:
				
				//LOOP startloop
				reset=true;
				int[] fetchEntry=(int[])blockStack.lastElement();
				//jump
				int distance=args.getInt(1,0);
				// Skips forward when the enclosing block's branch was already taken.
				if(fetchEntry[0]==CONDITION_BLOCK) this.cursor+=distance;
				break;

			case -10:
				
				//可以作为判断的表达式
				//IF startloop
				reset=true;
				int[] if_condition=new int[2];
	               //find the last if 
	            if(this.blockStack.size() >0)
	            {
			          if_condition=(int[])blockStack.lastElement(); 
                }

                int end=args.getInt(1,0);
                // A branch already taken in this chain skips this one. Otherwise the condition
                // decides, and the outcome is stored in the top entry for later lines. With an
                // empty stack the outcome is not kept.
                if(if_condition[0]==CONDITION_BLOCK) {this.cursor+=end;}
                else if(!args.isTrue())
                {
                    this.cursor+=(end);
                    if_condition[0]=PLAIN_BLOCK;
                }else {
	               
	                 if_condition[0]=CONDITION_BLOCK;
                }
               

                if(this.blockStack.size()>0) 
                { 
                	blockStack.setElementAt(if_condition,(blockStack.size()-1));
                }
                break;

			case -9:
				
				//WHILE
				reset=true;
				end=args.getInt(1,0);
				//context
				int[] whileContext=new int[2];
				whileContext[0]=CONDITION_BLOCK;
				// A false condition skips the body and marks the entry PLAIN_BLOCK.
				if(!args.isTrue()) 
				{
					this.cursor+=end;
					whileContext[0]=PLAIN_BLOCK;
				}
				//条件表达式
				blockStack.addElement(whileContext);
				break;

			case -8:
				int[] ghs0=args.getInts(0, 2);
				int[] ghs1=args.getInts(1, 2);
				int[] ghs2=args.getInts(2, 2);
				int[] ghs3=args.getInts(3, 2);
				
				// When the first pair sums to 0, it becomes 0 and 100.
				if(ghs0[0]+ghs0[1]==0) {
					ghs0[0]=0;ghs0[1]=100;
				}
				this.putVariable(radBase,GameWorld.toFieldRef(ghs0));
				this.putVariable(radBase+1,GameWorld.toFieldRef(ghs1));	
				this.putVariable(radBase+2,GameWorld.toFieldRef(ghs2));	
				this.putVariable(radBase+3,GameWorld.toFieldRef(ghs3));
				break;
				
			case -7:
				
				//RESET
				this.clearTemporary();
				break;
				
			case -6:

				//LOAD stringBuffer file tempLoad

				String targetString=args.getString(0),dialog=args.getString(1);
				// A true third argument loads one script from the named package without making
				// that package current.
				if(args.getBoolean(2))
				{
					System.out.println("临时加载"+dialog+"包中的脚本文件"+targetString);
					loadScript(new javax.microedition.a.ResourcePack(dialog),targetString);
				}
				else
				{
					loadPackage(targetString,dialog);
				}

				break;
				
			case -5:
				//WAIT
				int color=args.getInt(0,0);
				
				select(color);
				break;
				
			case -4:
				// Both name lists skip the first argument.
				altStageNames=new String[args.getArgCount()-1];
				//make copy of names array
				System.arraycopy(args.getArgs(),1,altStageNames,0,altStageNames.length);
				break;
				
			case -3:
				stageNames=new String[args.getArgCount()-1];
				//make copy of names array
				System.arraycopy(args.getArgs(),1,stageNames,0,stageNames.length);
				break;
				
			case -2:
				
				// BINDING type names
				dataType=args.getInt(0,0);// Get the type of binding
				if(bindings==null) bindings=new Hashtable();
				String[] labelBlock=args.getArgs();
				// For each string, create a binding
				for(int i=1;i<labelBlock.length;i++) {
					Binding script=new Binding(this, dataType);
					putBinding(labelBlock[i],script);
				}
				break;
				
			case -1:
				
				// TABLE type names:VARIABLE
				dataType=args.getInt(0,0);// Get the type of table
				labelBlock=args.getArgs();
				// For each string create a variable.
				for(int i=1;i<labelBlock.length;i++) {
					FieldRef var=new FieldRef(dataType);
					putVariable(labelBlock[i],var);
				}
				break;
				
			default:
				// Unknown opcodes go to the platform's menu handler when the run-mode value is 20
				// or more and a platform exists. Otherwise they go to the stage's setScreen.
				if(( switc/10 )>1&&platform!=null ) {
					platform.onMenuAction(this,line);
					break;
				}
				handler.setScreen(this, line);
				break;
		}

		// continue with the next line
		if(switc%10==1 && (!pending||reset)) {
			this.reset();
		}
		currentCommand="";
	}



	private void setBindingValue(String name,String param) {
		Binding script=(Binding)bindings.get(name.toLowerCase());
		if(script!=null) script.value=param;
		else reportError(name);
	}
	
	private void runScript(String filePath, javax.microedition.a.ResourcePack file) 
	{
		loadScript(file,filePath);
		while(!isActive()) reset();
	}
	/**
	 * 查找相关的变量保存在FIELDREF 的变量之中
	 * @param stringBuffer 参数
	 * @return 返回fieldRef
	 */
	private FieldRef findVariable(String stringBuffer) {
		// Names are case-insensitive; every key is stored lower-cased.
		String varName=stringBuffer.toLowerCase();
		FieldRef targetVar=(FieldRef)variables.get(varName);
		if(targetVar==null) {
			// A name like "a[40]" that is not held directly maps to block "·a1" and slot 40%31 =
			// 9. The index may be an expression. The slot is written into the shared FieldRef, so
			// the result holds only until the next lookup in that block.
			int openingBracket=varName.indexOf('[');
			int closingBracket=varName.indexOf(']');
			// If there is an array index...
			if(openingBracket>0&&closingBracket>0) {
				try {
					String parameters=varName.substring(openingBracket+1,closingBracket);
					int index=0;
					try {
						index=Integer.parseInt(parameters);
					} catch(NumberFormatException nfe) {
						index=this.evaluate(parameters);
					}
					
					String arrayName=varName.substring(0,openingBracket)+(index/31);

					arrayName="·"+arrayName;
					
					targetVar=this.findVariable(arrayName);
					//not found locally
					if(targetVar==null&&platform!=null) 
					{
						targetVar=instance.findVariable(arrayName);
					}
					//index within the block
					if(targetVar!=null) {
						targetVar.index=index%31;
					}
				} catch(NumberFormatException nfe) {
					System.out.println("有问题"+varName);
					nfe.printStackTrace();
				}
			}
		}
		return targetVar;
	}
	
	


	/**
	 * 调试模式下打印赋值错误
	 *
	 * @param line
	 */
	private void reportError(String line) {
		// Reports only in debug mode; the exception exists just to print a stack trace.
		if(this.debug) {
			try {
				throw new Exception(line+":赋值有问题"+this.currentLabel);
			}catch(Exception e) {e.printStackTrace();}
		}
		
	}
	/**
	 * @param label
	 * @return
	 */
	private Sprite getHandler(String label) {
		Sprite target=(Sprite)this.platform;
		//the current stage
		if(label.charAt(0)=='h') target=handler.getLayer();
		return target;
	}

	private void initRadVariables() {
		for(int i=0;i<4;i++) {
			FieldRef var=new FieldRef(0);
			// An index of -1 keeps evaluate from calling onDialogAction for these.
			var.index=-1;//put it out of range.
			if(i>0) putVariable(radBase+i,var);
			else putVariable(radBase,var);
		}
		
	}
	
	
	/**
	 * Clears all of the temporary variables and bindings from the interpreter.
	 */
	private void clearTemporary() {
		
		// removes the temporary bindings
		if(platform==null) {
			if(bindings!=null) {
				Enumeration enums=bindings.keys();
				while(enums.hasMoreElements()) {
					String temp=(String)enums.nextElement();
					Binding script=(Binding)bindings.get(temp);
					if(script.kind%2==1) bindings.remove(temp);
				}
			}
			Enumeration enume=variables.keys();
			// loop through the variables hashtable
			while(enume.hasMoreElements()) {
				String temp=(String)enume.nextElement();
				FieldRef variable=(FieldRef)variables.get(temp);
				if(variable.type%2==1) variables.remove(temp);
			}
			lines.removeAllElements();
			this.pageCount=0;
			// At the end of its lines the root is left in EXECUTING, so reset() runs nothing until
			// new lines are queued.
			this.mode=EXECUTING;
			this.pending=false;
		} else {
			halt();
		}
		
		
	}

	/**
	 * Clears the loaded lines and the block stack, and resets the counters.
	 */
	private void resetState() {
		this.pageCount=0;
		this.cursor=0;
		this.lineIndex=0;
		lines.removeAllElements();
		blockStack.removeAllElements();
	}
	
	/**
	 * Enter PAUSED state.
	 */
	private void halt() {
		update();
		mode=PAUSED;
	}
	private boolean initialized;

	//***********能够查看FINDKEY()是否包含在检查的值	 有";"断句  ":"语句的格式:2-3:mscm.hc5
/**@return 如果存在相应的 */
	@Override
	public final int findKey(String stringBuffer) 
	{
		return evaluate(stringBuffer);
	}

	/**
	 * This is called to reset the state machine, which allows it to continue the
	 * interpretation of the command stream.
	 */
	@Override
	final public void reset() 
	{
		if(this.lines!=null||!initialized) 
		{
			// Each call counts off one cycle of a wait, and a line runs only in the call that
			// brings the count to 0.
			waitCount--;
			if (waitCount < 0) 
			{
				waitCount = 0;
			}

			//单步调试和内循环执行相关
			if(mode==STOPPED&&waitCount==0) 
			{
				if(cursor<lines.size()) 
				{
					this.lineIndex++;//行数的变化
					char[] line=(char[])lines.elementAt(cursor++);
					String target=new String(line);

					// the first character is the run mode
					int switc=target.charAt(0)-'0';

					// get the args (just the rest of the string)
					currentCommand=target.substring(1);

					if(debug)
					{
						System.out.println("指令:"+currentCommand);
					}

					// the opcode is the part before the colon
					int colon=currentCommand.indexOf(':');
					String stringBuffer=currentCommand.substring(0,colon);
					int index= ArgReader.parseNumber(stringBuffer);
					
					args=new ArgReader(this,currentCommand.substring(colon+1));
					executeOpcode(index,switc);

				} 
				else 
				{
					this.clearTemporary();
				}
			}
		}
		
	}

	/** Puts the interpreter to sleep for "delay" cycles. */
	@Override
	public final void select(int count) 
	{
		// Waits last at least one cycle, and negative counts use their absolute value. select(1)
		// runs the next line on the next reset(); select(2) runs it on the second.
		waitCount=Math.abs(count);
		if(waitCount<=0) waitCount=1;
	}

	/**
	 * 屏幕的尺寸
	 * Sets the w and h variables to the screen width and height.
	 * @param width	屏幕的宽度
	 * @param height	屏幕的长度
	 */
	public final void setScreenSize(int width, int height) 
	{
		setLabel("w",width);
		setLabel("h",height);
	}

	/**
	 * Loads the state of the interpretr.
	 * @param request	读取的数据
	 */
	protected final void loadState(MapRequest request) 
	{

		try 
		{
			// 跳过保存的包名
			request.readUTF();
			this.scriptName=request.readUTF();
			Enumeration enume=variables.keys();
			for(int i=0;i<variables.size();i++) 
			{
				String temp=(String)enume.nextElement();
				FieldRef var=(FieldRef)variables.get(temp);

				// Temporary (odd-type) variables were not saved, so they read nothing.
				if(var.type%2!=0) continue;
				var.value=request.readInt();
				var.index=(request.readShort());

			}
			lines.removeAllElements();
				
		} 
		catch(IOException e) 
		{
			e.printStackTrace();
		}
		if(this.debug) 
		{
			System.out.println("保存的包====>>>"+this.packageName);
			System.out.println("保存的脚本====>>"+this.scriptName);
		}
		
		// Lines, stack and counters are cleared, so a script must be started again after loading.
		resetState();
		cursor=0;
		lineIndex=0;
		initialized=true;
	}
	
	protected final void saveState(StateWriter os) 
	{

		try 
		{
			os.writeUTF(packageName);
			os.writeUTF(scriptName);
			
			Enumeration enume=variables.keys();
			for(int i=0;i<variables.size();i++) 
			{
				String key=(String)enume.nextElement();
				FieldRef var=(FieldRef)variables.get(key);

				// Temporary (odd-type) variables are not written. Each written entry takes 6
				// bytes: an int value and a short index.
				if(var!=null&&var.type%2==0) 
				{
					os.writeInt(var.value);
					os.writeShort(var.index);

				}
			}
		}
		catch (IOException e) 
		{
			//如果失败
			e.printStackTrace();
		}
	}
	

	@Override
	public final void setLabel(String stringBuffer, int value) 
	{
		ScriptInterpreter target=this;
		// A name with '.' as its second character, like "h.x", goes to a Sprite as its first
		// character plus the text after the dot. All other names are variables, and a child
		// retries unfound ones in the root.
		while(stringBuffer.indexOf(".")!=1) 
		{
			// If it's a variable...
			FieldRef var=target.findVariable(stringBuffer);
			if(var!=null) 
			{
				// regular values
				switch(var.type/2) 
				{
				case 0:
					
					var.value=value;
					
					// Non-temporary plain values are reported to the platform on every write.
					if(var.type%2==0&&target.platform!=null)
					{
						target.platform.onDialogAction(var,0);
					}
					break;
				case 1:
					
					// Bit flags
					int bits=value<<var.index;
					try {
						var.value=var.value|bits;
					} 
					catch(Exception e) 
					{
						System.out.println("技能树数据保存有问题");
					}
					
					break;
				default:
					break;
				}
				return;
			} 
			else if(target.platform==null) 
			{
				target.reportError(stringBuffer);
				return;
				
			} else target=instance;
		}
		Sprite script=target.getHandler(stringBuffer);
		if(script!=null) 
		{
			script.dispatchEvent(stringBuffer.charAt(0),stringBuffer.substring(2),value);
		}
	}

	public final void attachHandler(String formatBuffer, Stage controller) 
	{
		handler=controller;
		setBindingValue("phone",formatBuffer);
	}
	public final void startScript(String file, javax.microedition.a.ResourcePack pkg) 
	{
		if(file.charAt(0)!='/') file='/'+file;
		if(!pkg.getPath().equals("")) 
		{
			packageFile=pkg;
			loadScript(packageFile,file);		}
	}
	

//*************软件层面*****************************************



	@Override
	final public Sprite getCanvas() {
		return (Sprite)this.platform;
	}

	final public String resolveBinding(String name) {

		// Try to resolve a single binding
		Binding script=(Binding)bindings.get(name.toLowerCase());
		if(script!=null) return script.value;
		return name;
		
	}
	

	/**
	 * Queues a (potentially long) script, line by line, at the cursor.  A runModes
	 * of 1 also clears the current label.
	 */
	 final void queueScript(String line, int runModes) 
	{
		int consumed=0;
		if(runModes==STOPPED) currentLabel="";
		this.resetState();
		// Split the input by '^'
		String[] linesA=ArgReader.split(line+'^','^');
		int position=this.cursor;
		// resetState has zeroed the cursor, so fragments are placed in order from the start.
		if(this.cursor>lines.size()) position=0;
		for(consumed=0;consumed<linesA.length;consumed++) {
			if(linesA[consumed].trim().length()>0) {
				String linefragment=linesA[consumed].trim();
				if(lines.size()>0) {
					lines.insertElementAt(linefragment.toCharArray(),position);
					position++;
				} else {
					lines.addElement(linefragment.toCharArray());
					position++;
				}
			}
		}
		mode=STOPPED;
		pageCount=lines.size();
		
	}

	final int evaluate(String stringBuffer) 
	{

		
		ScriptInterpreter target=this;
		int targetVar=0;
		while(stringBuffer.indexOf(".")!=1||target.getHandler(stringBuffer)==null) 
		{
			FieldRef var=target.findVariable(stringBuffer);
			if(var!=null) 
			{
				// Get the field
				switch(var.type/2) {
				case 0:
					if(target.platform!=null&&var.type%2==0) 
					{
						
						if(var.index>=0) 
						{
							target.platform.onDialogAction(var,STOPPED);
						}
					}
					targetVar=var.value;
					break;
				case 1:
					// Bit-flag variables read as 1 when their bit is set, and as 0 otherwise.
					int bit=1<<var.index;
					if((var.value&bit)!=0) targetVar=1;
					break;
				default:break;
				}
				return targetVar;
			} else if(target.platform==null) return targetVar;
			
			target=instance;
		}
		// Names like "h.x" are answered by Sprite.queryScript from the first character and the
		// part after the dot.
		return Sprite.queryScript(stringBuffer.charAt(0),stringBuffer.substring(2));
	}
	/**
	 * Gets the ArgReader
	 * @return 返回ARG
	 */
	@Override
	final public ArgReader getStyle() {
		return args;
	}
	/** Steps back one line and waits two cycles, so that the line runs again. */

	@Override
	public final void show() {
		// Steps back so that the same line runs again after two reset() calls.
		this.cursor--;
		select(2);
	}

	public final void startLabel(String label) {
		loadScript(instance.packageFile,label);
	}

	/**
	 * Sets the mode so that reset() runs the next line.
	 */
	@Override
	final public void hide() 
	{
		mode=ScriptInterpreter.STOPPED;
	}

	/**
	 * Clears the wait count, the cursor and the block stack.
	 */
	@Override
	final public void update() {
		waitCount = 0;
		cursor = 0;
		blockStack.removeAllElements();
	}
	/**
	 * Check the current mode of the interpreter
	 * @return 	true if the interpreter can consume input.
	 */

	@Override
	final public boolean isActive() {
		// A paused child counts as active; otherwise the interpreter is active only when no lines
		// remain.
		if(platform!=null&&mode==PAUSED) return true;
		if(lines.size()>0) return false;
		return true;
	}
	
	/**
	 * Get the system default  package file, or the script's
	 * 得到表面上默认的包加载的包或者 脚本
	 * @return the package file.
	 */
	public final javax.microedition.a.ResourcePack getPackageFile() 
	{
		return packageFile;
	}
	public final void pause() 
	{
		this.mode=PAUSED;
	}

}
