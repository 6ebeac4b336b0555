/*
 * Buffers primitive writes in memory through a DataOutputStream over a ByteArrayOutputStream, then
 * saveToFile stores the whole buffer in the named record store. Every write must come before
 * saveToFile, because saveToFile closes the stream.
 */
package com.app.game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 将数据通过DataOutputStream写入缓存，再以字节数组的方式保存到存储区
 */
public final class StateWriter 
{

	/**
	 * Name of the record store that saveToFile opens.
	 */
	private String fileName;
	/**
	 * 用于进行缓存输出
	 */
	private ByteArrayOutputStream buffer;
	/**
	 * 用于进行基本类型的数据输出
	 */
	private DataOutputStream  out;
	/**
	 * 
	 * 记录存储区的名字并创建输出缓存
	 */
	public StateWriter(String fileName) 
	{

		try
		{
			 this.fileName=fileName;

			//    获得相应的   ————》字节流
			 buffer=new ByteArrayOutputStream();

			//    ByteArrayOutputStream转换成DataOutputStream
			 out=new DataOutputStream(buffer);

		}
		catch(Exception e) 
		{
			e.printStackTrace();			
		}
	}
	
	/**
	 * 将缓存的数据存储到一个特定的存储区
	 */
	public final void saveToFile() 
	{
		try 
		{
			//打开存储区
			javax.microedition.d.RecordStore file=javax.microedition.d.RecordStore.open(fileName);


			// A store that already has records gets the bytes through setFirstRecord; an empty
			// store gets them through addRecord.
			if(file.getNumRecords()>0)
			{
				file.setFirstRecord(buffer.toByteArray(), buffer.toByteArray().length);
			}
			else
			{
				file.addRecord(buffer.toByteArray(), buffer.toByteArray().length);
			}
			// The store is closed before the stream, and an exception from open or the write skips
			// both closes.
			file.close();

			// Close things
			out.close();
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}


	/**
	 * 输出相应的4个字节的int型
	 * @param i
	 * @throws IOException
	 */
	public final void writeInt(int i) throws IOException {out.writeInt(i);}
	public final void writeUTF(String utf)throws IOException{out.writeUTF(utf);}
	public final void writeBoolean(boolean b)throws IOException{out.writeBoolean(b);}
	public final void writeShort(int i)throws IOException{out.writeShort(i);}
	

	

}
