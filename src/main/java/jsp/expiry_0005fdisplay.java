/*
 * Serves an HTML report of expired work items per period. It first makes sure a WFSession bean
 * exists in the session and that its resource bundles match the request locale. Then it works out
 * a start and end date from the request, asks the server for expired-item counts, and writes one
 * table row per period. The period buckets are written as a small XML fragment that maps each
 * period's start date to its row index, and each result row is placed by looking up its MinDate
 * there. The chart helpers use jCharts to draw pie, line, bar and clustered bar JPEG files, and
 * size the image from font metrics of the axis labels.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;
import org.jCharts.axisChart.AxisChart;
import org.jCharts.chartData.AxisChartDataSet;
import org.jCharts.chartData.DataSeries;
import org.jCharts.chartData.PieChartDataSet;
import org.jCharts.encoders.JPEGEncoder13;
import org.jCharts.nonAxisChart.PieChart2D;
import org.jCharts.properties.AxisProperties;
import org.jCharts.properties.BarChartProperties;
import org.jCharts.properties.ChartProperties;
import org.jCharts.properties.ClusteredBarChartProperties;
import org.jCharts.properties.LegendProperties;
import org.jCharts.properties.LineChartProperties;
import org.jCharts.properties.PieChart2DProperties;
import org.jCharts.properties.PointChartProperties;
import org.jCharts.test.TestDataGenerator;
import org.jCharts.types.ChartType;

/**
 * Runs as a JSP page servlet through HttpJspBase, so the container calls _jspService once per
 * request on a shared instance; the helper methods keep no instance state.
 */
public class expiry_0005fdisplay extends HttpJspBase {


	/**	
		@param			String 	strImagePath
		@param			String	strTitle
		@param			String[]	strLabels
		@param			double[]	data
		@param			PieChart2DProperties	properties
	    @param			ChartProperties		chartProperties
		@param			LegendProperties	legendProperties
		@param			int	nWidth
		@param			int nHeight
	*/
	public void drawPieChart(String strImagePath,String	strTitle,String[] strLabels,
							double[] data,PieChart2DProperties properties,ChartProperties		chartProperties,
							LegendProperties	legendProperties,int nWidth,int nHeight)
	{
			// Filled by the random paint generator inside the try, one paint per label.
			Paint[] paints=null;
			//Defining properties of the pie chart
			if(properties==null)
			{
				properties=new PieChart2DProperties();
			}		
			
			//Defining properties of the chart
			if(chartProperties==null)
			{
				chartProperties=new ChartProperties();
			}

			//Defining properties of the Legend, depending on the placement
			if(legendProperties==null)
			{
				legendProperties=new LegendProperties();
				// Used only when the caller passes no legend properties: two columns, with
				// placement code 1 as LegendProperties takes it.
				legendProperties.setNumColumns(2);
				legendProperties.setPlacement(1);
			}
			
						
		// Any Exception or Throwable raised while building or encoding is caught and ignored, so
		// the method returns normally whether or not the file was written.
		try
		{
			
			// Gives one paint per label so that each slice gets its own colour; the colours can
			// differ from call to call. A null strLabels throws here and ends up in the catch
			// below.
			paints=TestDataGenerator.getRandomPaints(strLabels.length);
			//Passing the report data, labels in legend and size of the chart/image
			PieChartDataSet pieChartDataSet=new PieChartDataSet(strTitle,data,strLabels,paints,properties);
			// Replaces the caller's nHeight with a height based on the number of labels; the
			// nHeight argument has no effect on the image.
			nHeight=getPieChartHeight(strLabels.length);
			//Pie chart image
			PieChart2D pieChart2D=new PieChart2D(pieChartDataSet,legendProperties,chartProperties,nWidth,nHeight);
			
			//Writing chart image to specified path
			FileOutputStream fos=new FileOutputStream(strImagePath);
			
			// Encodes the rendered chart as JPEG with quality argument 1 straight into the file
			// stream.
			JPEGEncoder13.encode(pieChart2D,1,fos);
			
			
			fos.close();
		}		
		catch(Exception e){}
		catch(Throwable e){}
	}


	/**
	 * Integer division happens before the multiply: 30 labels give 30/2*23 = 345, while 21 labels
	 * give 10*23 = 230, which is below the 300 used for 20 or fewer.
	 */
	public int getPieChartHeight(int nLength)
	{
		int nHeight=0;
		if(nLength>20)
			nHeight=nLength/2*23;
		else
			nHeight=300;

		return nHeight;
	}
	/*
	  Draw Line Chart
	*/
	/**	
		@param			String 	strImagePath
		@param			String	strTitle
		@param			String	xAxisTitle
		@param			String	yAxisTitle
		@param			String[]	xAxisLabels
		@param			double[][]	data
		@param			LineChartProperties	lineChartProperties
		@param			ChartProperties		chartProperties
		@param			AxisProperties		axisProperties
		@param			LegendProperties	legendProperties
		@param			int	nWidth
		@param			int nHeight
	*/
	public void drawLineChart(String strImagePath,String strTitle,String xAxisTitle,
							 String yAxisTitle,String[] xAxisLabels,double[][] data,
							 LineChartProperties lineChartProperties,ChartProperties	chartProperties,
							 AxisProperties axisProperties,LegendProperties legendProperties,
							 int  nWidth,int nHeight,String strChartFlag,ResourceBundle genRSB)
	{
			float fWidthPercentage=0.20f;  // Percentage width for a bar


			//Defining properties of the line chart like the size of data points, line-strokes etc
			if(lineChartProperties==null)
			{
				// Default look when the caller passes no line properties: three entries of the
				// default stroke and three of the circle marker.
				Stroke[] strokes = {	LineChartProperties.DEFAULT_LINE_STROKE,
										LineChartProperties.DEFAULT_LINE_STROKE,
										LineChartProperties.DEFAULT_LINE_STROKE
									};

				Shape[] shapes = {		PointChartProperties.SHAPE_CIRCLE,
										PointChartProperties.SHAPE_CIRCLE,
										PointChartProperties.SHAPE_CIRCLE
								 };

				lineChartProperties=new LineChartProperties(strokes,shapes);

				// if no. of data points less than 5, decrease percentage width
				if(data[0].length<5)
					fWidthPercentage/=(2-data[0].length/2);
			}
			
			//Defining properties of the chart like no.of cetagories on x_axis
			if(chartProperties==null)
			{
				chartProperties=new ChartProperties();
			}

			//Defining properties of the axis like font of labels on x-axis and y-axis
			if(axisProperties==null)
			{
				axisProperties=new AxisProperties();
				// Font family names come from genRSB keys, so they can differ by locale; genRSB
				// must not be null whenever axisProperties is null.
				axisProperties.setScaleFont(new Font(genRSB.getString("FONT_GEORGIA_NEGRETA_CURSIVA") ,Font.PLAIN , 10));
				axisProperties.setAxisTitleFont(new Font(genRSB.getString("FONT_ARIAL_NARROW"),Font.PLAIN,14));
			}

			//Defining properties of the Legend, depending on the placement
			if(legendProperties==null)
			{
				legendProperties=new LegendProperties();
			}
			
		AxisChart axisChart=null;

		try
		{

			// Holds the x labels and the axis and chart titles; the data set with values and
			// paints is attached to it below.
			DataSeries dataSeries = new DataSeries(xAxisLabels,xAxisTitle,yAxisTitle,strTitle);

			// Exactly one legend label is passed, taken from the bundle, whatever the number of
			// rows in data.
			String[] legendLabels = {genRSB.getString("WORKITEMS")};

			//For report duration > 5, calculating appropriate width of the chart/image depending on the the data
			if(nWidth==-1)
			{
				if(data[0].length<=5)
					nWidth=500;
				else
					nWidth=computeImageWidth(xAxisLabels,data[0],axisProperties,strChartFlag);
			}

			Paint[] paints=new Paint[data.length];

			//Specifing the color of chart(line)
			paints=TestDataGenerator.getRandomPaints(data.length);
	
			//Specifing type of chart - Possible types: Bar,Line or Point
			
			dataSeries.addIAxisChartDataSet( new AxisChartDataSet(data,legendLabels,paints,ChartType.LINE,lineChartProperties) );
			
			//Specifing the gap between x-axis labels to avoid getting mixed up 
			axisProperties.setPaddingBetweenXAxisLabels(90);

			//Line chart image
			axisChart = new AxisChart( dataSeries,chartProperties,axisProperties,legendProperties,nWidth,nHeight );
			
			//Writing line chart image to specified path
			FileOutputStream fos=new FileOutputStream(strImagePath);
			
			// Any Exception is printed to the standard error stream and swallowed; other
			// Throwables are swallowed silently.
			JPEGEncoder13.encode( axisChart,1,fos);
			fos.close();
		}

		catch(Exception e){
			e.printStackTrace();
		}
		catch(Throwable e){}
	}

	/*
	  Draw Bar Chart
	*/
	/**	
		@param			String 	strImagePath
		@param			String	strTitle
		@param			String	xAxisTitle
		@param			String	yAxisTitle
		@param			String[]	xAxisLabels
		@param			double[][]	data
		@param			BarChartProperties	barChartProperties
		@param			ChartProperties		chartProperties
		@param			AxisProperties		axisProperties
		@param			LegendProperties	legendProperties
		@param			int	nWidth
		@param			int nHeight
	*/
	public void drawBarChart(String strImagePath,String strTitle,String xAxisTitle,
							 String yAxisTitle,String[] xAxisLabels,double[][] data,
							 BarChartProperties barChartProperties,ChartProperties	chartProperties,
							 AxisProperties axisProperties,LegendProperties legendProperties,
							 int  nWidth,int nHeight, String strChartFlag)
	{
			// Stays null, so the bar data set is built without legend labels.
			String[] legendLabels=null;

			float fWidthPercentage=0.20f;  // Percentage width for a bar


			//Defining properties of the bar chart like width of bar
			if(barChartProperties==null)
			{
				// Worked values for the width below: one point gives 2-0=2, so 0.20/2 = 0.10; two
				// points give 2-1=1, so it stays 0.20; three points also give 2-1=1 through
				// integer division.
				barChartProperties=new BarChartProperties();
				// if no. of data points less than 4, decrease percentage width
				if(data[0].length<4)
				fWidthPercentage/=(2-data[0].length/2);
					// The indentation misleads: only the division is inside the if, and this call
					// runs every time default bar properties are created.
					barChartProperties.setWidthPercentage(fWidthPercentage);
			}
			
			//Defining properties of the chart like no.of cetagories on x_axis
			if(chartProperties==null)
			{
				chartProperties=new ChartProperties();
			}

			//Defining properties of the axis like font of labels on x-axis and y-axis
			if(axisProperties==null)
			{
				//Auto rounding ensures maximum data becomes the axis height
				//Corner case handling for where maxm. count is more as compared to the height of the display
				double dLargestData=getLargestData(data[0]);
				// nHeight is an int and dLargestData is a double, so a largest value of 0 gives
				// Infinity (for a positive nHeight). That counts as greater than 1 and leads to an
				// increment of 1 below.
				double dRatio=nHeight/dLargestData;

				//Y axis is rounded off to some value.
				if(dRatio>1)
				{
					try
					{
						// The cast applies before the division. A largest value of 230 gives 46,
						// which becomes 40+10 = 50; a largest value of 30 gives 6, which becomes 7
						// through the small-value branch.
						int nIncrement=(int)dLargestData/5;
						if(nIncrement>=10)
						{
							nIncrement=nIncrement/10;
							nIncrement=nIncrement*10;
							nIncrement=nIncrement+10;
						}
						else
						{
							nIncrement=nIncrement+1;
						}
						
						// The derived increment is passed as the second constructor argument, with
						// 0 as the first. When the largest value is not below nHeight, the default
						// AxisProperties is used instead.
						axisProperties=new AxisProperties(0,nIncrement);
						axisProperties.setYAxisRoundValuesToNearest(1);
					}
					catch(Exception e){}
				}
				else
					axisProperties=new AxisProperties();
			}

			//Defining properties of the Legend, depending on the placement
			if(legendProperties==null)
			{
				legendProperties=null;
			}
			
		AxisChart axisChart=null;

		try
		{
			DataSeries dataSeries = new DataSeries(xAxisLabels,xAxisTitle,yAxisTitle,strTitle);

			//For report duration > 5, calculating appropriate width of the chart/image depending on the the data
			if(nWidth==-1)
			{
				// Same sizing rule as the line chart: -1 means 500 pixels for up to 5 points,
				// otherwise a width measured from the labels.
				if(data[0].length<=5)
					nWidth=500;
				else
					nWidth=computeImageWidth(xAxisLabels,data[0],axisProperties,strChartFlag);
			}

			Paint[] paints=new Paint[1];

			//Specifing the color of chart(bar)
			paints=TestDataGenerator.getRandomPaints(1);
			// Replaces the random paint with a gradient that has the same colour at both ends
			// across the whole chart, so every bar is a single fixed colour.
			paints[0] = new GradientPaint( 0, 0, new Color(37,156,113), nWidth, nHeight, new Color(37,156,113) );
	
			//Specifing type of chart - Possible types: Bar,Line or Point
			dataSeries.addIAxisChartDataSet( new AxisChartDataSet(data,legendLabels,paints,ChartType.BAR,barChartProperties) );

			//Normal Bar chart image
			axisChart = new AxisChart( dataSeries,chartProperties,axisProperties,legendProperties,nWidth,nHeight );
			
			//Writing normal bar chart image to specified path
	
			FileOutputStream fos=new FileOutputStream(strImagePath);
	
			JPEGEncoder13.encode( axisChart,1,fos);
			fos.close();
		}

		catch(Exception e){
		e.printStackTrace();
		}
		catch(Throwable e){}
	}

	//Draw Clustered Bar Chart
	
	/**	
		@param			String 	strImagePath
		@param			String	strTitle
		@param			String	xAxisTitle
		@param			String	yAxisTitle
		@param			String[]	xAxisLabels
		@param			String[]	strLegendLabels
		@param			double[][]	data
		@param			ClusteredBarChartProperties	clusteredBarChartProperties
		@param			ChartProperties		chartProperties
		@param			AxisProperties		axisProperties
		@param			LegendProperties	legendProperties
		@param			int	nWidth
		@param			int nHeight
		@param			String	strChartFlag
	*/
	public void drawClusteredBarChart(String strImagePath,String strTitle,String xAxisTitle,
							 String yAxisTitle,String[] xAxisLabels,String[] strLegendLabels,double[][] data,
							 ClusteredBarChartProperties clusteredBarChartProperties,ChartProperties	chartProperties,
							 AxisProperties axisProperties,LegendProperties legendProperties,
							 int  nWidth,int nHeight, String strChartFlag)
	{

		// Used only when the caller passes no clustered properties; unlike the single-bar chart,
		// it does not depend on the number of points.
		float fWidthPercentage=0.30f;  // Percentage width for a bar


		//Defining properties of the bar chart like width of bar
		if(clusteredBarChartProperties==null)
		{
			clusteredBarChartProperties=new ClusteredBarChartProperties();
			clusteredBarChartProperties.setWidthPercentage(fWidthPercentage);
		}
			
		//Defining properties of the chart like no.of cetagories on x_axis
		if(chartProperties==null)
		{
			chartProperties=new ChartProperties();
		}

		//Defining properties of the axis like font of labels on x-axis and y-axis
		if(axisProperties==null)
		{
			//Auto rounding ensures maximum data becomes the axis height
			//Corner case handling for where maxm. count is more as compared to the height of the display
			double dLargestData=getLargestDataDouble(data);
			double dRatio=nHeight/dLargestData;
			
			//Y axis is rounded off to some value.
			if(dRatio>1)
			{
				try
				{
					// There is no small-value branch here: a largest value of 40 gives 8, then 0,
					// then 10; a largest value of 230 gives 46, then 40, then 50.
					int nIncrement=(int)dLargestData/5;
					nIncrement=nIncrement/10;
					nIncrement=nIncrement*10;
					nIncrement=nIncrement+10;
					axisProperties=new AxisProperties(0,nIncrement);
					axisProperties.setYAxisRoundValuesToNearest(1);
				}
				catch(Exception e){}
			}
			else
			axisProperties=new AxisProperties();
		}

		//Defining properties of the Legend, depending on the placement
		if(legendProperties==null)
		{
			legendProperties=new LegendProperties();	
		}
			
		AxisChart axisChart=null;
		try
		{
			DataSeries dataSeries = new DataSeries(xAxisLabels,xAxisTitle,yAxisTitle,strTitle);

			//For report duration > 5, calculating appropriate width of the chart/image depending on the the data
			if(nWidth==-1)
			{
				if(data[0].length<=5)
					nWidth=500;
				else
					nWidth=computeImageWidth(xAxisLabels,data[0],axisProperties,strChartFlag);
			}

			// One paint slot per legend label; the fixed colours that follow are assigned by
			// position to indices 0, 1 and 2.
			Paint[] paints=new Paint[strLegendLabels.length];

			//Specifing the color of chart(clustered bar)
			//A fixed color is used for each of the first three legend labels
			
			if(strLegendLabels.length>=1)
			{
				paints[0] = new GradientPaint( 0, 0, new Color(202,61,187), nWidth, nHeight, new Color(202,61,187) );
			}
			if(strLegendLabels.length>=2)
			{
				paints[1] = new GradientPaint( 0, 0, new Color(184,167,235), nWidth, nHeight, new Color(184,167,235));
			}
			if(strLegendLabels.length>=3)
			{
				paints[2] = new GradientPaint( 0, 0, new Color(63,70,158), nWidth, nHeight,new Color(63,70,158) );
			}

			//Specifing type of chart - Possible types: Bar,Line or Point
			dataSeries.addIAxisChartDataSet( new AxisChartDataSet(data,strLegendLabels,paints,ChartType.BAR_CLUSTERED,clusteredBarChartProperties) );

			//Normal Bar chart image
			axisChart = new AxisChart( dataSeries,chartProperties,axisProperties,legendProperties,nWidth,nHeight );
			
			//Writing normal bar chart image to specified path
			
			FileOutputStream fos=new FileOutputStream(strImagePath);
				
			// Failures print a stack trace for an Exception and are swallowed for other
			// Throwables, as in the other chart methods.
			JPEGEncoder13.encode( axisChart,1,fos);
		
			fos.close();
		}

		catch(Exception e){
		e.printStackTrace();
		}
		catch(Throwable e){}
	}


	/*
		Computes the length of the string upto nSize number of characters and
		returns a substring with the specified length followed by ...
	*/
	public String getShortName(String strName,int nSize)
	{
		String strShortName=null;
		// For example "Workflow" with nSize 4 gives "Work..."; a string of nSize characters or
		// fewer is returned unchanged. A null strName throws NullPointerException.
		if(strName.length()>nSize)
		{
			strShortName=strName.substring(0,nSize);
			strShortName=strShortName+"...";
		}
		else
		{
			strShortName=strName;
		}

		return strShortName;
	}

	/**
		@param			Takes array of labels on the x-axis
		@return			Returns the longest label on the x-axis
	*/

	public String getLongestName(String[] strLabels)
	{
		// Starts from the empty string, so an empty array returns "", and on a tie the first label
		// that reaches the length wins.
		String strLongestLabel="";
		for(int i=0;i<strLabels.length;i++)
		{
			if(strLabels[i].length()>strLongestLabel.length())
			{
				strLongestLabel=strLabels[i];
			}
		}

		return strLongestLabel;
	}

	/**
		@param			Takes array of reportdata
		@return			Returns the maximum of the data
	*/
	public double getLargestData(double[] data)
	{
		// Starts at 0, so an empty array or one with only negative values returns 0.
		double dLargestData=0;
		for(int i=0;i<data.length;i++)
		{
			if(data[i]>dLargestData)
			{
				dLargestData=data[i];
			}
		}
		return dLargestData;
	}


	public double getLargestDataDouble(double[][] data)
	{
		// The inner bound is the length of row 0 for every row, and the search starts at 0 as in
		// getLargestData.
		double dLargestData=0;
		for(int i=0;i<data.length;i++)
			for(int j=0;j<data[0].length;j++)
		{
			if(data[i][j]>dLargestData)
			{
				dLargestData=data[i][j];
			}
		}
		return dLargestData;
	}
	/**
		@param			Takes array of reportdata
		@return			Returns the smallest non-zero value
	*/
	public double getSmallestData(double[] data)
	{
		double dSmallestData=0;
		// Seeded with the first element, so an empty array throws ArrayIndexOutOfBoundsException.
		// For {4,0,2} the zero is skipped and 2 is returned.
		dSmallestData=data[0];
		for(int i=0;i<data.length;i++)
		{
			if(data[i]<dSmallestData && data[i]!=0)
			{
				dSmallestData=data[i];
			}
			
		}
		return dSmallestData;
	}
	
	/**	
		@param			String[] 	strXAxisLabels
		@param			double[] 	data
		@param			AxisProperties	axisProperties
		@param			String	strChartFlag
		@return			int	computed width of the chart/image
	*/
	public int computeImageWidth(String[] strXAxisLabels,double[] data,AxisProperties axisProperties,String strChartFlag)
	{
		// A scratch 100x100 image is created only to get a Graphics2D, whose FontRenderContext is
		// needed to measure text width.
		BufferedImage bufferedImage=new BufferedImage(100,100,BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics2D=bufferedImage.createGraphics();
		FontRenderContext fontRenderContext=graphics2D.getFontRenderContext();

		
		//computing longest label on x-axis
		String strLongestName=getLongestName(strXAxisLabels);

		// Daily labels get five trailing spaces as extra margin; every other label is measured in
		// upper case. If every label is empty and the flag is not "D", TextLayout rejects the
		// empty string with IllegalArgumentException.
		if(strChartFlag!=null && strChartFlag.equals("D"))
			strLongestName+="     ";
		else
			strLongestName=strLongestName.toUpperCase();

		TextLayout labelTextLayout=new TextLayout(strLongestName,axisProperties.getScaleFont(),fontRenderContext);

		float labelWidth=labelTextLayout.getAdvance();
		//Taking into account the extra margin needed between labels
		int nTotalLabelWidth=(int)Math.round(labelWidth*strXAxisLabels.length+1);

		//Computing width of the largest data value label
		double dLargestData=getLargestData(data);
		// Concatenating with "" formats the double the Java way, for example 12 becomes "12.0",
		// and that text is what gets measured.
		labelTextLayout=new TextLayout(dLargestData+"",axisProperties.getScaleFont(),fontRenderContext);
		
		labelWidth=labelTextLayout.getAdvance();
		//Taking into account the extra margin needed between labels
		nTotalLabelWidth+=labelWidth*2;

		return nTotalLabelWidth;
	}

	/**	
		@return			int 	height, always 0
	*/
	public int computeImageHeight()
	{
		int nHeight=0;
		return nHeight;
	}


	/**
	* Returns the last day of the week containing the chosen date
	*/
	
	public static String addWeekToCalendar(String strDate,String dbType)
	{
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. For a Wednesday (4) the default
        // branch adds 3 and lands on Saturday, while the branch for the tested database name adds
        // 4 and lands on Sunday. A null dbType throws NullPointerException.
        GregorianCalendar gc1=WFUtility.getDateObject(strDate);
		int dayOfWeek = gc1.get(GregorianCalendar.DAY_OF_WEEK);
		if(dbType.equalsIgnoreCase("Oracle"))
		{
			gc1.add(GregorianCalendar.DAY_OF_MONTH,7-dayOfWeek+1);
		}
		else
		{
			gc1.add(GregorianCalendar.DAY_OF_MONTH,7-dayOfWeek);
		}
		
		return (WFUtility.convertDateToString(gc1));
	}

	// Escapes a value for use inside a single-quoted JavaScript string
	private static String escapeJs(String strValue)
	{
		// Null comes back as null, and JspWriter.print then writes the text "null" into the
		// script.
		if(strValue==null)
			return null;
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<strValue.length();i++)
		{
			char c=strValue.charAt(i);
			switch(c)
			{
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				// Angle brackets become hex escapes, so a value that contains a closing script tag
				// cannot end the surrounding script block; a quote becomes a backslash-escaped
				// quote, so O'Brien comes out as O\'Brien.
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				case '\r': sb.append("\\r"); break;
				case '\n': sb.append("\\n"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// Escapes a value for use as HTML text
	private static String escapeHtml(String strValue)
	{
		// Null comes back as null; ampersand is handled along with the other characters, so "a&b"
		// becomes "a&amp;b" and no output is escaped twice.
		if(strValue==null)
			return null;
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<strValue.length();i++)
		{
			char c=strValue.charAt(i);
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}


	/**
	 * Static, so it is shared by all instances of this class; it turns true after the first
	 * request has run _jspx_init.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init()
		throws JspException
	{
	}

    public void _jspService(HttpServletRequest request, HttpServletResponse  response)
		throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
		HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
		
        String _value = null;
        try {

            // Checked again inside the lock, so that two requests arriving at the same time run
            // the initialisation only once.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // A placeholder content type; it is replaced further down by the charset read from the
            // resource bundle.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Asks for a page context that uses the given error page, joins the session, and uses
            // an 8192-byte buffer with autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response,         			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n\r\n");
            out.write("\r\n\r\n");
            out.write("\r\n");
            out.write("\r\n");
   
	WFSession wfsession=null;
	
	boolean _jspx_specialwfsession = false;
	// Locking on the session lets only one of several concurrent requests in the same session
	// create and store the WFSession bean.
	synchronized (session) {
		wfsession=(WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
		if(wfsession==null)
		{
			_jspx_specialwfsession = true;
			try
			{
				wfsession=(WFSession)Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfmonitor.session.WFSession");
			}
			catch(ClassNotFoundException exc)
			{
				// Both bean failures are thrown out of the page, and the outer catch passes them
				// to the error page.
				throw new InstantiationException(exc.getMessage());
			}
			catch(Exception exc)
			{
				throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession",exc);
			}
			pageContext.setAttribute("wfsession",wfsession,PageContext.SESSION_SCOPE);
		}
	}

            out.write("\r\n");

	request.getSession().setAttribute("UserName","UserName");
	
	String strApplicationPath=pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
	{
		strApplicationPath=strApplicationPath+File.separator;
	}
	ResourceBundle genRSB=wfsession.getRSB();
	ResourceBundle errRSB=wfsession.getErrRSB();

	// Load the properties file
	String		strLocale		=	"";
	
	// Bundles are loaded only once per session, on the first request that finds none. The locale
	// comes from the Locale parameter or, failing that, from the Accept-Language header. Only the
	// first comma-separated entry is used, so "en-US,en;q=0.9" becomes Locale("en","US").
	if(genRSB == null)
	{
		strLocale=request.getParameter("Locale");

		if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale=	request.getHeader("Accept-Language");
		if (strLocale == null) strLocale = "";

		Locale			userLocale		=	null;

		StringTokenizer st=new StringTokenizer(strLocale,",");

		if(st.hasMoreTokens())
			strLocale=st.nextToken();

		int i=strLocale.indexOf("-");

		if(i == -1)
			userLocale	=	new Locale(strLocale,"");
		else
			userLocale	=	new Locale(strLocale.substring(0,i),strLocale.substring(i+1));

		// The cast requires both bundles to be properties-based; any other kind of bundle throws
		// ClassCastException.
		PropertyResourceBundle genRSB1=(PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1=(PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);

		// Read back from the session so that the rest of the page uses the same objects the
		// session now holds.
		genRSB							=wfsession.getRSB();
		errRSB							=wfsession.getErrRSB();

		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}

	// The "Encoding" key sets both the request character set and the response charset, replacing
	// the ISO-8859-1 content type set earlier.
	String strEncoding=genRSB.getString("Encoding");
	

	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);

	// These three headers stop browsers and proxies from caching the report.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);
	
	

            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");
            out.write("\r\n");


	//Initializing Variables
	String startDate="";
	String endDate="";
	String strOption=request.getParameter("ReportType");
	int nMonth=0;
	String strMonth="";
	String strDay="";
	int weekDate=0;
	// weekDate is the DAY_OF_WEEK value that counts as the first day of the week: 2 (Monday) for
	// the tested database type and 1 (Sunday) otherwise. The week-start steps below subtract the
	// current DAY_OF_WEEK and add this value.
	if (wfsession.getCabType().equalsIgnoreCase("Oracle"))
	{
		weekDate=2;
	}
	else
	{
		weekDate=1;
	}
	// An empty ReportDuration means the request's explicit StartDate and EndDate are used; any
	// other value derives startDate by going back from EndDate. A missing ReportDuration parameter
	// throws NullPointerException.
	if(request.getParameter("ReportDuration").equalsIgnoreCase("")){
		startDate=request.getParameter("StartDate");
		endDate=request.getParameter("EndDate");
	}else{
		String tempDate=request.getParameter("EndDate");
		// EndDate is split into year, month and day at its first and last dash; a value without
		// dashes throws here.
		int tempYear=Integer.parseInt(tempDate.substring(0,tempDate.indexOf("-")));
		int tempMonth=Integer.parseInt(tempDate.substring(tempDate.indexOf("-")+1,tempDate.lastIndexOf("-")));
		int tempDay=Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1,tempDate.length()));
		GregorianCalendar gc=new GregorianCalendar(tempYear,tempMonth,tempDay);
		
		if(request.getParameter("ReportDuration").equalsIgnoreCase("Week"))
		{
			endDate=WFUtility.convertDateToString(gc);
			
			// Goes back seven days and then to the start of that week. For a Wednesday (4) with
			// weekDate 1 the shift is -3, which lands on Sunday.
			gc.add(GregorianCalendar.DAY_OF_MONTH,-7);
			int dayOfWeek=gc.get(GregorianCalendar.DAY_OF_WEEK);
			gc.add(GregorianCalendar.DAY_OF_MONTH,-dayOfWeek+weekDate);
			startDate=WFUtility.convertDateToString(gc);
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
		{
			endDate=WFUtility.convertDateToString(gc);
			
			// Goes back one month and moves to day 1; for weekly buckets it then moves further
			// back to the start of that week.
			gc.add(GregorianCalendar.MONTH,-1);
			gc.set(GregorianCalendar.DAY_OF_MONTH,1);
			if (strOption.equalsIgnoreCase("W"))
			{
			int dayOfWeek=gc.get(GregorianCalendar.DAY_OF_WEEK);
			gc.add(GregorianCalendar.DAY_OF_MONTH,-dayOfWeek+weekDate);
			}
			startDate=WFUtility.convertDateToString(gc);
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))
		{
			endDate=WFUtility.convertDateToString(gc);
			
			gc.add(GregorianCalendar.MONTH,-3);
			// Turns the zero-based month into 1 to 12 and moves to the first day of its calendar
			// quarter, so May (5) becomes the first of April (month index 3).
			nMonth=gc.get(GregorianCalendar.MONTH)+1;
			if(nMonth==1 ||nMonth==2 || nMonth==3  )
				gc=new GregorianCalendar(gc.get(GregorianCalendar.YEAR),0,1);
			else if(nMonth==4 ||nMonth==5 || nMonth==6  )
				gc=new GregorianCalendar(gc.get(GregorianCalendar.YEAR),3,1);
			else if(nMonth==7 ||nMonth==8 || nMonth==9  )
				gc=new GregorianCalendar(gc.get(GregorianCalendar.YEAR),6,1);
			else if(nMonth==10 ||nMonth==11 || nMonth==12  )
				gc=new GregorianCalendar(gc.get(GregorianCalendar.YEAR),9,1);
			if (strOption.equalsIgnoreCase("W"))
			{
			int dayOfWeek=gc.get(GregorianCalendar.DAY_OF_WEEK);
			gc.add(GregorianCalendar.DAY_OF_MONTH,-dayOfWeek+weekDate);
			}
			startDate=WFUtility.convertDateToString(gc);
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Year"))
		{
			endDate=WFUtility.convertDateToString(gc);
			// Goes back one year. Weekly reports then move to the start of the week, quarterly
			// ones to the start of the quarter, and monthly or quarterly ones to day 1.
			gc.add(GregorianCalendar.YEAR,-1);
			
			nMonth=gc.get(GregorianCalendar.MONTH)+1;
			if(strOption.equalsIgnoreCase("W")){
			int dayOfWeek=gc.get(GregorianCalendar.DAY_OF_WEEK);
			gc.add(GregorianCalendar.DAY_OF_MONTH,-dayOfWeek+weekDate);
			}

			if(strOption.equalsIgnoreCase("Q")){
			if(nMonth==1 ||nMonth==2 || nMonth==3  )
				gc=new GregorianCalendar(gc.get(GregorianCalendar.YEAR),0,1);
			else if(nMonth==4 ||nMonth==5 || nMonth==6  )
				gc=new GregorianCalendar(gc.get(GregorianCalendar.YEAR),3,1);
			else if(nMonth==7 ||nMonth==8 || nMonth==9  )
				gc=new GregorianCalendar(gc.get(GregorianCalendar.YEAR),6,1);
			else if(nMonth==10 ||nMonth==11 || nMonth==12  )
				gc=new GregorianCalendar(gc.get(GregorianCalendar.YEAR),9,1);
			}
			if(strOption.equalsIgnoreCase("M")||strOption.equalsIgnoreCase("Q")){
			gc.set(GregorianCalendar.DAY_OF_MONTH,1);
			}
			startDate=WFUtility.convertDateToString(gc);
		}
	}

            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");
            out.write("\r\n\r\n");

	// There is one value column per period: the expired item count.
	int nWidth=1;	// Number of columns in the report data

	int nSize=0;

	
	// Sets the size of both arrays. The bucket loop below writes indices 0 to count-1, so nSize
	// must be at least the number of periods that loop produces.
	nSize=WFUtility.getDateDiff(WFUtility.getDateObject(startDate),WFUtility.getDateObject(endDate),request.getParameter("ReportType"));
	
	
	// Row 0 holds each period's start date and row 1 its end date, both as strings; reportData
	// holds the count for the same index.
	String data[][] = new String[2][nSize];	
	double reportData[][] = new double[nSize][nWidth];
	String header[] = new String[nWidth];

	
            out.write("\r\n");
            out.write("\r\n");

	
	String strProcessDefID=request.getParameter("ProcessDefId");
	String endTime=request.getParameter("EndTime");
	String startTime=request.getParameter("StartTime");


	// Trimming removes the trailing space when the time parameter is empty, so the date goes on
	// its own.
	String SDate = startDate+" "+startTime;
		SDate = SDate.trim();

	String EDate = endDate+" "+endTime;
		EDate = EDate.trim();

	// The text "null" and the empty string are both turned into a real null before the request is
	// built.
	if (strProcessDefID == null || strProcessDefID.equalsIgnoreCase("null") ||strProcessDefID.equalsIgnoreCase(""))
	{
		strProcessDefID = null;
	}

	// Make expired workitems report XML and get the response of the XML
	int nExpiryMainCode=0;
	// Builds the expired-work-item request using the session's connection details and parses the
	// server's reply as XML.
	WFXmlResponse expiryXmlResponse = new WFXmlResponse(WFReport.WFGetExpiredWorkItemLog(wfsession.getJtsIp(),wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(),
		wfsession.getSessionId(), strProcessDefID, SDate, EDate , strOption));

	// A MainCode that is not a number throws NumberFormatException. Codes 0 and 18 let the page
	// continue; any other positive code becomes a WFException for the error page.
	nExpiryMainCode=Integer.parseInt(expiryXmlResponse.getVal("MainCode"));


	if((nExpiryMainCode > 0) && (nExpiryMainCode != 18))
	{
		
		throw new WFException(expiryXmlResponse.getVal("MainCode"), expiryXmlResponse.getVal("SubErrorCode") , expiryXmlResponse.getVal("TypeOfError") , expiryXmlResponse.getVal("Subject") , expiryXmlResponse.getVal("Description") , "Expired Workitems Report");

	}
	// A list of the Result elements under ResultList; the bucketing loop below walks through it.
	WFXmlList expiryList = expiryXmlResponse.createList("ResultList", "Result" );

            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\t\r\n");

	String tempStr="";

	int count=0;
	String maxDate=startDate;
	String nextMinDate=startDate;
	// Holds the report type
	String strReportType=request.getParameter("ReportType");
	// A "*" report type is treated as daily when the period loop chooses its branch.
	if(strReportType.equalsIgnoreCase("*"))
		strReportType="D";
	
	// Each bucket becomes an element named after its start date whose text is the bucket index, so
	// looking up a date returns its row in data and reportData.
	String dateXml="<DateList>";
	// When start and end are the same day, a single bucket at index 0 is written and the loop is
	// skipped.
	if(!WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate)))
	{
		// Each pass records one period and moves nextMinDate to the day after maxDate; the loop
		// ends once maxDate is no longer before endDate.
		while(WFUtility.getDateObject(maxDate).before(WFUtility.getDateObject(endDate)))
		{
		// With ReportType "*" one tag for startDate with the current count is added and the loop
		// stops straight away.
		if(request.getParameter("ReportType").equalsIgnoreCase("*")){
			dateXml+="<"+startDate+">"+count+"</"+startDate+">\n";
			break;
		}
		if(strReportType.equalsIgnoreCase("D"))
		{
			// maxDate is set to the day being added before the check runs again, so the end date
			// is also included: a three-day range gives buckets 0, 1 and 2.
			maxDate=nextMinDate;
			dateXml+="<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
			data[0][count]=nextMinDate;
			data[1][count]=nextMinDate;
			nextMinDate=WFUtility.addDayToCalendar(nextMinDate);
			count++;
		}
		else if(strReportType.equalsIgnoreCase("W"))
		{
			// A week ends on the day that addWeekToCalendar returns, cut off at endDate, so the
			// last week can be shorter.
			maxDate=addWeekToCalendar(nextMinDate,wfsession.getCabType());
			if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
				maxDate=endDate;
			dateXml+="<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
			data[0][count]=nextMinDate;
			data[1][count]=maxDate;
			nextMinDate=WFUtility.addDayToCalendar(maxDate);
			count++;
		}
		else if(strReportType.equalsIgnoreCase("M"))
		{
			// A month ends on the date that addMonthToCalendar returns, cut off at endDate.
			maxDate=WFUtility.addMonthToCalendar(nextMinDate);
			dateXml+="<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
			if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
				maxDate=endDate;
			data[0][count]=nextMinDate;
			data[1][count]=maxDate;
			
			nextMinDate=WFUtility.addDayToCalendar(maxDate);
			count++;
		}
		else if(strReportType.equalsIgnoreCase("Q"))
		{
			// A quarter ends on the date that addQuarterToCalendar returns, cut off at endDate.
			maxDate=WFUtility.addQuarterToCalendar(nextMinDate);
			if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
				maxDate=endDate;
			data[0][count]=nextMinDate;
			data[1][count]=maxDate;
			dateXml+="<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
			nextMinDate=WFUtility.addDayToCalendar(maxDate);
			count++;
		}
		}
	}else{
		dateXml+="<"+nextMinDate+">"+0+"</"+nextMinDate+">\n";
		data[0][0]=startDate;
		data[1][0]=startDate;
	}
	
            out.write("\r\n");
            out.write("\r\n\r\n");

	String strMinDate="";
	String strMaxDate="";
	String time="";

	int nDatePos=0;
	// Parses the bucket fragment so that getVal can look up a bucket index by date string.
	WFXmlResponse dateListXml=new WFXmlResponse(dateXml);
	String strTemp="";
	String strProcessName=request.getParameter("ProcessName");
	expiryList.reInitialize(true);
	while(expiryList.hasMoreElements(true))
	{
		strMinDate=expiryList.getVal("MinDate");
		// Only the first 10 characters of MinDate are used as the lookup key; a shorter value
		// throws StringIndexOutOfBoundsException.
		strMinDate=strMinDate.substring(0,10);
		
		strMaxDate=expiryList.getVal("MaxDate");
		
		// An empty lookup result means the row's date has no bucket, and that row is skipped.
		if(!dateListXml.getVal(strMinDate).equals(""))
		{
			nDatePos=Integer.parseInt(dateListXml.getVal(strMinDate));
			strTemp=expiryList.getVal("NoofExpiredWorkItems");
			if(!strTemp.equals("")){
				// The count is assigned, not added, so if two rows map to the same bucket the
				// later one wins. An empty count leaves the default 0.
				reportData[nDatePos][0]=Double.parseDouble(strTemp);
			}
			strTemp="";
		}
		// Moves the list on to the next Result; without this call the loop would never end.
		expiryList.skip(true);
	}

	// The report type code is turned into a localised label; a code with no match, such as "*", is
	// shown as it is, after HTML escaping.
	tempStr=request.getParameter("ReportType");
	
	if(tempStr.equalsIgnoreCase("D"))
	{
		tempStr=genRSB.getString("DAY");
	}
	else if(tempStr.equalsIgnoreCase("W"))
	{
		tempStr=genRSB.getString("WEEK");
	}
	else if(tempStr.equalsIgnoreCase("M"))
	{
		tempStr=genRSB.getString("MONTH");
	}
	else if(tempStr.equalsIgnoreCase("Q"))
	{
		tempStr=genRSB.getString("QUARTER");
	}

	
            out.write("\r\n\r\n<html");
            out.print(" dir=" + genRSB.getString("HTML_DIR")); 
            out.write(">\r\n<head>\r\n<title>");
            out.print(genRSB.getString("TITLE_EXPIRY_WORKITEMS_REPORT"));
            out.write("</title>\r\n<link href=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print( strEncoding);
            out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/expiry_report.js\"></script>\r\n</head>\r\n\r\n<script>\r\n\r\nvar reportWin;\r\nvar allWindows = new Array();\r\nvar DateFormat = '");
            out.print(WFConfiguration.getConfValue ("DateFormat"));
            out.write("';\r\n\r\nfunction prepareForm()\r\n{\r\n\tdocument.forms['ProcessForm'].ProcessName.value = decode_utf8('");
            // The process name is encoded on the server and decoded by decode_utf8 in the browser,
            // while the other parameters are put inside single quotes through escapeJs.
            out.print(WFUtility.encode(request.getParameter("ProcessName")));
            out.write("');\r\n\tdocument.forms['ProcessForm'].ProcessDefId.value = '");
            out.print(escapeJs(request.getParameter("ProcessDefId")));
            out.write("';\r\n\tdocument.forms['ProcessForm'].ReportType.value = '");
            out.print(escapeJs(request.getParameter("ReportType")));
            out.write("';\r\n\tdocument.forms['ProcessForm'].ReportDuration.value = '");
            out.print(escapeJs(request.getParameter("ReportDuration")));
            out.write("';\r\n\tdocument.forms['ProcessForm'].StartDate.value = '");
            out.print(escapeJs(request.getParameter("StartDate")));
            out.write("';\r\n\tdocument.forms['ProcessForm'].EndDate.value = '");
            out.print(escapeJs(request.getParameter("EndDate")));
            out.write("';\r\n\tdocument.forms['ProcessForm'].StartTime.value = '");
            out.print(escapeJs(request.getParameter("StartTime")));
            out.write("';\r\n\tdocument.forms['ProcessForm'].EndTime.value = '");
            out.print(escapeJs(request.getParameter("EndTime")));
            out.write("';\r\n\tdocument.forms['ProcessForm'].DateTime.value = getDateTime();\r\n}\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Expired_Workitems_Report.htm\");\r\n}\r\n\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onunload='closeWindows();return false;'>\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td colspan=\"2\" width=\"50%\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/logo.gif\" width=\"125\" alt=\"");
            out.print(genRSB.getString("TITLE_OMNIFLOW"));
            out.write("\"></td>\r\n    <td colspan=\"2\" width=\"40%\" align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\" class=\"EWLabel\"><a href=\"Print%20version%20of%20User_history.htm\" target=\"_blank\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/icon_print.gif\" alt=\"");
            out.print(genRSB.getString("PRINT_REPORT"));
            out.write("\" onclick=\"window.print();return false;\"border=\"0\"></a></td>\t\r\n\t<td width=\"10%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/help.gif\"  alt=\"");
            out.print(genRSB.getString("HELP"));
            out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"5\" width=\"100%\" height=\"17\">");
            out.print(genRSB.getString("TITLE_EXPIRY_WORKITEMS_REPORT"));
            out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"5\" class=\"EWLabel\"><p align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\"><script>document.write(showDateTime())</script><hr></td>\t\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" height=\"17\"><span class=\"EWLabelBlue\">");
            out.print(genRSB.getString("CRITERIA"));
            out.write("</span></td>\r\n\t<td colspan=\"4\" width=\"70%\" align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\"><span class=\"ewlabel\">");
            out.print(genRSB.getString("TABULAR_VIEW"));
            out.write("</span> ");
            out.print(genRSB.getString("FWD_SLASH"));
            out.write(" <a\r\n        href=\"1\" class=\"EWEnabledLink\" onClick=\"showGraph();return false;\">");
            out.print(genRSB.getString("GRAPHICAL_VIEW"));
            out.write("</a>\r\n\t\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" colspan=\"2\" class=\"EWLabel3red\">");
            out.print(genRSB.getString("PROCESS_COLON"));
            out.write("&nbsp;<script>document.write(getShortName(decode_utf8('");
            out.print( WFUtility.encode( strProcessName ));
            out.write("'),25));</script></td>\r\n    <td width=\"50%\" height=\"23\" class=\"EWLabel3red\">");
            out.print(genRSB.getString("REPORT_TYPE_COLON"));
            out.write(" ");
            out.print(escapeHtml(tempStr));
            out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\" colspan=4>");
            out.print(genRSB.getString("REPORT_DURATION_COLON"));
            out.write("&nbsp;&nbsp;");
            out.print(genRSB.getString("FROM"));
            out.write("&nbsp;&nbsp;&nbsp;");
            out.print(WFUtility.reverseDate(startDate,genRSB));
            out.write("&nbsp;\r\n\t");

		// The start column shows StartTime when it is set and is not "null"; otherwise it shows
		// EndTime.
		if (request.getParameter("StartTime")!=null &&
			!request.getParameter("StartTime").equalsIgnoreCase("null") && !request.getParameter("StartTime").equals(""))
		{
			time = request.getParameter("StartTime");
		}
		else
		{
			time = request.getParameter("EndTime");
		}

	
            out.write("\r\n\t");
            out.print(escapeHtml(time));
            out.write("\r\n\t&nbsp;&nbsp;");
            out.print(genRSB.getString("TO"));
            out.write("&nbsp;&nbsp;");
            out.print(WFUtility.reverseDate(endDate,genRSB));
            out.write("&nbsp;\r\n\t");
            out.print(escapeHtml(request.getParameter("EndTime")));
            out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" height=\"23\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" colspan=\"5\"><hr>\r\n    </td>\r\n  </tr>\r\n</table>\r\n\r\n<table width=\"95%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">\r\n  <tr>\r\n    <td width=\"55%\" class=\"EWSubHeaderText\">");
            out.print(escapeHtml(tempStr));
            out.write("</td>\r\n    <td width=\"45%\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" class=\"EWSubHeaderNum\">");
            out.print(genRSB.getString("EXPIRED_WORKITEMS"));
            out.write("</td>\r\n  </tr>\r\n");
	int number=0;
	String strDateRange="";

	// One table row per slot in data, that is nSize rows. Daily rows show one date; all other rows
	// show a from-to range of the period's start and end dates.
	for(number=0;number<data[0].length;number++)
	{
		if(strReportType.equals("D"))
		{
			strDateRange=WFUtility.reverseDate(data[0][number],genRSB);
		}
		else
		{
			strDateRange=genRSB.getString("FROM")+" "+WFUtility.reverseDate(data[0][number],genRSB)+genRSB.getString("TO")+" "+WFUtility.reverseDate(data[1][number],genRSB);
		}
		
            out.write("\r\n\t  <tr>\r\n\t\t<td width=\"55%\" class=\"EWTableContentsText\">");
            out.print(strDateRange);
            out.write("</td>\r\n\t\t<td width=\"45%\" align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\" class=\"EWTableContentsNum\">");
            // The cast drops any fraction, so 3.0 is printed as 3.
            out.print((int) reportData[number][0]);
            out.write("</td>\r\n\t  </tr>\r\n");
		}
	
            out.write("\r\n</table>\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"100%\" colspan=4><p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><input type=\"button\" value=\"");
            out.print(genRSB.getString("BUTTON_SAVE"));
            out.write("\" name=\"B1\" class=\"EWButton\" onclick=\"saveRep();\">&nbsp;&nbsp;&nbsp;&nbsp;\r\n    <input type=\"button\" value=\"");
            out.print(genRSB.getString("BUTTON_CLOSE"));
            // The hidden fields are empty here; prepareForm in the page script fills them before
            // the form is posted to the save page.
            out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<form name=\"ProcessForm\" action=\"saveexpiryreport.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"DateTime\" value=\"\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n</form> \r\n\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Any Throwable, including WFException and the bean errors, discards the buffered
            // output and is then handed to the error page given in getPageContext.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // The page context is released on every path, so the factory can reuse it.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
