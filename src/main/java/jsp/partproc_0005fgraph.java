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
import java.util.Calendar;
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
import org.jCharts.properties.LegendAreaProperties;
import org.jCharts.properties.LegendProperties;
import org.jCharts.properties.LineChartProperties;
import org.jCharts.properties.PieChart2DProperties;
import org.jCharts.properties.PointChartProperties;
import org.jCharts.test.TestDataGenerator;
import org.jCharts.types.ChartType;

/**
* This class contains functions to generate different types of charts using the jCharts API.
*
*/
public class partproc_0005fgraph extends HttpJspBase
{

	/**
	 * 	This function draws a pie-chart with the specified X and Y dimensions of the image.
	 * @param	This       contains the path where pie-chart is to be saved.
	 * @param	This       contains the title of chart.
	 * @param	Labels for the pie-chart.
	 * @param	The Data to be entered in pie-chart.
	 * @param	Properties for the pie-chart(can be NULL).
	 * @param	Properties for the pie-chart Area(can be NULL).
	 * @param	Properties for the legend of pie-chart(can be NULL).
	 * @param	Width of the image to be generated.
	 * @param	Height of the image to be generated.
	 * @return	void
	 */
	
	public void drawPieChart(String strImagePath, String strTitle, String[] strLabels, double[] data, PieChart2DProperties properties, ChartProperties chartProperties,LegendProperties legendProperties,int nWidth,int nHeight)
	{   
		if(properties == null)
		properties = new PieChart2DProperties();
		
		
		if(chartProperties == null)
		chartProperties = new ChartProperties();
		
		if(legendProperties == null)
		{
			legendProperties = new LegendProperties();
			((LegendAreaProperties)legendProperties).setNumColumns(2);
			((LegendAreaProperties)legendProperties).setPlacement(1);
		}
		
    	try
		{
			// Colours are random on every call, one per label, so the same data is drawn in
			// different colours on each request.
			Paint[] paints = TestDataGenerator.getRandomPaints(strLabels.length);
			PieChartDataSet pieChartDataSet        =  new PieChartDataSet(strTitle,data,strLabels,paints,properties);
			
			//Change Pie-Chart height according to number of labels
			nHeight = getPieChartHeight(strLabels.length); 

			//Create a PieChart from PieChartDataSet object, LegendProperties and ChartProperties:
			PieChart2D pieChart2D = new PieChart2D(pieChartDataSet,legendProperties,chartProperties,nWidth,nHeight);
			FileOutputStream fos = new FileOutputStream(strImagePath);

			//Encode the Object to the File:
			JPEGEncoder13.encode(pieChart2D,1.0f,fos);
			fos.close();
		}
    	catch(Exception e)
		{
		}
		catch (Throwable t ) { 
    		}
	}
	
	/**
	 * 	Changes height of generated pie-chart 20 users on legend box 
	 * @param	The Number of elements.
	 * @return	Returns the height of the pie-chart to be generated
	 */
	
	public int getPieChartHeight(int nLength)
	{
		int nHeight = 0;
		//Width and height of the chart should be depend on the number of labels also
		if ( nLength > 20 )
		{
		       // Integer division drops half of an odd count. Worked: 40 labels give 20 × 23 =
		       // 460, and 41 labels also give 460. For 21 labels the result is 230, below the 300
		       // used for 20 labels or fewer.
		       nHeight = ((nLength/2) ) * 23;
		}
		else
		{
		       nHeight = 300;
		}
		
		return nHeight;      
	}
	
	
	/**
	 * 	Draws line-chart having specified X and Y dimensions, margins and data points
	 * 	showing the graph of variables (or lines) with respect to two-dimensional axis.
	 * @param	This       Path of the line-chart to be saved
	 * @param	This       Title of the line-chart
	 * @param	This       Value of the X - Axis
	 * @param	This       Value of the Y - Axis
	 * @param	This       Labels for the chart
	 * @param	The Data to be entered in line-chart
	 * @param	Properties for the line-chart(can be NULL)
	 * @param	Properties for the line-chart Area(can be NULL)
	 * @param	Properties for axis of the line-chart(can be NULL)
	 * @param	Properties for the legend of line-chart(can be NULL)
	 * @param	Width of the image to be generated
	 * @param	Height of the image to be generated
	 * @param	Flag for the label width calculation ("D" keeps the case and adds padding)
	 * @return	void
	 */
		
	public void drawLineChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] xAxisLabels,double[][] data,LineChartProperties lineChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties,int nWidth, int nHeight,String strChartFlag, ResourceBundle genRSB)
	{
		float fWidthPercentage = 0.2f;

		//Create line chart properties
		if(lineChartProperties == null)
		{
			Stroke[] strokes = {LineChartProperties.DEFAULT_LINE_STROKE,
	                          LineChartProperties.DEFAULT_LINE_STROKE,
	                          LineChartProperties.DEFAULT_LINE_STROKE};
	
	
			Shape[] shapes = { PointChartProperties.SHAPE_CIRCLE,
	                         PointChartProperties.SHAPE_CIRCLE,
	                         PointChartProperties.SHAPE_CIRCLE };
	
			lineChartProperties = new LineChartProperties( strokes, shapes );
			
			//Change width of the bars so that the labels are clearly visible for less number of data points.
			if ( data[0].length < 5 ) 
			{
				fWidthPercentage =  fWidthPercentage /(2- ((data[0].length)/2));
			}	
		}
		
		//Create chart properties to change the orientation of legend
		if(chartProperties == null)
			chartProperties = new ChartProperties();
		
		// Create Axis properties 
		if(axisProperties == null)
		{
			axisProperties = new AxisProperties();

			axisProperties.setScaleFont(new Font(genRSB.getString("FONT_GEORGIA_NEGRETA_CURSIVA"), Font.PLAIN, 10));
			axisProperties.setAxisTitleFont(new Font(genRSB.getString("FONT_ARIAL_NARROW"), Font.PLAIN, 14));
			
		}	
	    if(legendProperties == null)
		    legendProperties  = new LegendProperties();
		
    	//Create the AxisChart
    	AxisChart   axisChart     =  null;
    				
    	try
		{
			DataSeries dataSeries 	 =  new DataSeries(xAxisLabels,xAxisTitle, yAxisTitle, strTitle);
			String[] legendLabels  =  {genRSB.getString("WORKITEMS")};
			
			//Find proper image height and width according to data value(double) and label sizes.
			if (nWidth == -1)
			{
				if ( (data[0].length) <= 5  ) 
				{
					nWidth    = 500;
				}	
				else
				{
					// The computed width is used only for more than five points. Five or fewer
					// always get 500 pixels.
					nWidth    = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);
				}
			}
			Paint[] paints = new Paint[data.length];
			paints  = TestDataGenerator.getRandomPaints(data.length);

			
			dataSeries.addIAxisChartDataSet(
		    new AxisChartDataSet(data,legendLabels,paints,ChartType.LINE,lineChartProperties));
		
			//Add margin between labels of X-axis
			axisProperties.setPaddingBetweenXAxisLabels(90.f);

			//Create a Axis Chart from DataSeries object, LegendProperties and ChartProperties:
			axisChart = new  AxisChart(dataSeries, chartProperties,axisProperties,legendProperties,nWidth,nHeight);
			FileOutputStream fos =  new FileOutputStream(strImagePath);
			
			//Encode the Object to the File:
			JPEGEncoder13.encode(axisChart,1.0f,fos);
			fos.close();
		}
	    catch(Exception e)
		{
			e.printStackTrace();
   	 	}
		catch (Throwable t ) { 
    		}
    }	
	
    
	/**
	 * 	Draws the axis(bar) chart using the specified data, labels and set of properties and specified X and Y dimensions
	 * @param	This       Path of the bar-chart to be saved
	 * @param	This       Title of the bar-chart
	 * @param	This       Value of the X - Axis
	 * @param	This       Value of the Y - Axis
	 * @param	This       Labels for the chart
	 * @param	The Data to be entered in bar-chart
	 * @param	Properties for the bar-chart(can be NULL)
	 * @param	Properties for the bar-chart Area(can be NULL)
	 * @param	Properties for axis of the bar-chart(can be NULL)
	 * @param	Properties for the legend of bar-chart(can be NULL)
	 * @param	Width of the image to be generated
	 * @param	Height of the image to be generated
	 * @param	Flag for the label width calculation ("D" keeps the case and adds padding)
	 * @return	void
	 */

	
	public void drawBarChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] xAxisLabels,double[][] data,BarChartProperties barChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties,int nWidth, int nHeight,String strChartFlag)
	{
		String[] legendLabels = null;
		float fWidthPercentage = 0.2f;
		
		//Create bar chart properties 
		if(barChartProperties == null)
		{
			barChartProperties  = new BarChartProperties();
		
			//Change width of the bars so that the labels are clearly visible for less number of data points.
			if ( data[0].length < 4 )
			{
				// Integer division makes this step-shaped. With 0 or 1 points the divisor is 2,
				// giving 0.1. With 2 or 3 points it is 1, leaving 0.2.
				fWidthPercentage =  fWidthPercentage /(2- ((data[0].length)/2));
			}	
			barChartProperties.setWidthPercentage(fWidthPercentage);
		}
		
		//Create chart properties to change the orientation of legend
		if(chartProperties == null)
			chartProperties =  new ChartProperties();
		
		// Create Axis properties so they can be changed from the defaults
		if(axisProperties == null)
		{
			double dLargestData = getLargestData(data[0]);
			// The bar height in pixels is compared with the largest value. When every value is
			// zero or negative, getLargestData returns 0, the ratio becomes Infinity, and the
			// custom-step branch is taken with a step of 1.
			double dRatio = nHeight/dLargestData;
			if	(dRatio > 1.0) // Sufficient space to display label on bars
			{
				try
				{
					// The cast to int happens before the division, so fractions are dropped first.
					// Worked: a largest value of 237 gives 237/5 = 47, rounded down to 40 and
					// raised to 50; a largest value of 30 gives 6, then 7.
					int nIncrement = (int)dLargestData/5; // Slice it in 5 parts.
					if ( nIncrement >= 10 )
					{
						nIncrement = (nIncrement/10) * 10;
						nIncrement += 10; //Atleast greater than 10
					}
					else
					{
						nIncrement += 1; //Increment by 1
					}
					// 0.0 and nIncrement are passed as the axis start and step, and the following
					// call rounds scale values to whole numbers.
					axisProperties  =  new AxisProperties(0.0,nIncrement);
					axisProperties.setYAxisRoundValuesToNearest(1);
				}
				catch(Exception e)
				{
				}
			}
			else
			{
				axisProperties  =  new AxisProperties();
			}
		}
		if(legendProperties == null)
			legendProperties = null;
		
		//Create the AxisChart
		AxisChart axisChart = null;
		
		try
		{
			DataSeries dataSeries 	 =  new  DataSeries(xAxisLabels,xAxisTitle, yAxisTitle, strTitle);
			
			//Find proper image height and width according to data value(double) and label sizes.
			if (nWidth == -1)
			{
				if ( (data[0].length) <= 5  ) 
				{
					nWidth    = 500;
				}		
				else
				{
					nWidth    = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);
				}
			}
			Paint[] paints = new Paint[1];
			paints = TestDataGenerator.getRandomPaints(1);
			// The gradient starts and ends with the same fixed RGB value, so every bar is filled
			// with one solid colour. It spans the width resolved above, so the width must be
			// settled before this line.
			paints[0]=  new GradientPaint(0,0,new Color(37,156,113),nWidth,nHeight, new Color(37,156,113) ); 
			//Assign same color to all bars 
			dataSeries.addIAxisChartDataSet(new AxisChartDataSet(data,legendLabels,paints,ChartType.BAR,barChartProperties));
			
			//Create a Axis Chart from DataSeries object, LegendProperties and ChartProperties:
			axisChart = new  AxisChart(dataSeries, chartProperties,axisProperties,legendProperties,nWidth,nHeight);
			FileOutputStream fos =  new FileOutputStream(strImagePath);
			
			//Encode the Object to the File:
			JPEGEncoder13.encode(axisChart,1.0f,fos);
			fos.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch (Throwable t ) { 
    	}
	}

	/**
	 * 	Draws the ClusteredBarChart chart using the specified data, labels, set of properties and specified X and Y dimensions.
	 * @param	This       Path of the chart to be saved
	 * @param	This       Title of the chart
	 * @param	This       Value of the X - Axis
	 * @param	This       Value of the Y - Axis
	 * @param	This       Labels for the X - Axis
	 * @param	This       Labels for the chart(that will be displayed in Legend)
	 * @param	The Data to be entered in chart
	 * @param	Properties for the chart(can be NULL)
	 * @param	Properties for the chart Area(can be NULL)
	 * @param	Properties for axis of the chart(can be NULL)
	 * @param	Properties for the legend of chart(can be NULL)
	 * @param	Width of the image to be generated
	 * @param	Height of the image to be generated
	 * @param	Flag for the label width calculation ("D" keeps the case and adds padding)
	 * @return	void
	 */
	
	public void drawClusteredBarChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] xAxisLabels, String[] strLegendLabels, double[][] data, ClusteredBarChartProperties clusteredBarChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties,int nWidth, int nHeight,String strChartFlag)
	{
		float fWidthPercentage = 0.3f;
		
		//Create bar chart properties if needed
		if(clusteredBarChartProperties == null)
		{
			clusteredBarChartProperties  = new ClusteredBarChartProperties();
			clusteredBarChartProperties.setWidthPercentage(fWidthPercentage);
		}
		//Create chart properties to change the orientation of legend
		if(chartProperties == null)
			chartProperties =  new ChartProperties();
		
		// Create Axis properties so they can be changed from the defaults
		if(axisProperties == null)
		{
			double dLargestData = getLargestDataDouble(data);
			double dRatio = nHeight/dLargestData;
			if	(dRatio > 1.0) // Sufficient space to display label on bars
			{
				try
				{
					// Unlike the single-series bar chart, the step is always rounded down to tens
					// and raised by 10, so it is never below 10. Worked: a largest value of 37
					// gives 7, then 0, then 10; a largest value of 237 gives 47, then 40, then 50.
					int nIncrement = (int)dLargestData/5; // Slice it in 5 parts.
					nIncrement = (nIncrement/10) * 10;
					nIncrement += 10;
					axisProperties  =  new AxisProperties(0.0,nIncrement);
					axisProperties.setYAxisRoundValuesToNearest(1);
				}
				catch(Exception e)
				{
				}
			}	
			else
			{
				axisProperties  =  new AxisProperties();
			}	
		}
		if(legendProperties == null)
			legendProperties = new LegendProperties();

		//Create the AxisChart
		AxisChart axisChart = null;
		try
		{
			DataSeries dataSeries =  new  DataSeries(xAxisLabels,xAxisTitle, yAxisTitle, strTitle);
			//Find proper image height and width according to data value(double) and label sizes.
			if (nWidth == -1)
			{
				if ( (data[0].length) <= 5  ) 
				{
					nWidth    = 500;
				}		
				else
				{
					nWidth    = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);
				}
			}
			// Only the first three entries get fixed colours, and any further ones stay null. This
			// page always passes exactly three headers.
			Paint[] paints = new Paint[strLegendLabels.length];
			//Colors for the first three legend entries
			if (strLegendLabels.length >= 1)
			{
			   paints[0]=  new GradientPaint(0,0,new Color(202,61,187),nWidth,nHeight,new Color(202,61,187)); 
			}
			if (strLegendLabels.length >= 2)
			{
			   paints[1]=  new GradientPaint(0,0,new Color(184,167,235),nWidth,nHeight, new Color(184,167,235)); 
			}
			if (strLegendLabels.length >= 3)
			{
			   paints[2]=  new GradientPaint(0,0,new Color(63,70,158),nWidth,nHeight, new Color(63,70,158)); 
			}

			dataSeries.addIAxisChartDataSet(new AxisChartDataSet(data,strLegendLabels,paints,ChartType.BAR_CLUSTERED,clusteredBarChartProperties));
			
			//Create a Axis Chart from DataSeries object, LegendProperties and ChartProperties:
			axisChart = new  AxisChart(dataSeries, chartProperties,axisProperties,legendProperties,nWidth,nHeight);
			FileOutputStream fos =  new FileOutputStream(strImagePath);
			
			//Encode the Object to the File:
			JPEGEncoder13.encode(axisChart,1.0f,fos);
			fos.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch (Throwable t ) { 
    	}
	}
	
	
	/**
	 * 	Shortens a name to the given number of characters.
	 * @param	Name to be shortened
	 * @param	Maximum number of characters to keep
	 * @return	The first nSize characters followed by "..." if the name is longer, else the name itself
	 */
	
	public String getShortName(String strName, int nSize)
	{
		String strShortName = null;						
		//If length of some label is greater than this return the nSize showing only nSize characters
		if (strName.length() > nSize )
		{
			// The result is nSize characters plus three dots. Worked: "abcdefgh" with nSize 5
			// gives "abcde...". A negative nSize throws.
			strShortName = new StringBuffer().append(strName.substring(0,nSize)).append("...").toString();
		}
		else
		{
			strShortName = strName;
		}

		return strShortName;
	}
	public String getLongestName(String[] strLabels)
	{
		String strLongestLabel = "";
		// Ties keep the first label found. An empty array returns "", and a null element throws.
		for(int i=0;i<strLabels.length;i++)
		{
			if ( strLabels[i].length() > strLongestLabel.length() )
			{
				strLongestLabel = strLabels[i];
			}
		}
		return strLongestLabel;
	}

	public double getLargestData(double[] data)
	{
		// Starting from 0 means an empty or all-negative array returns 0.
		double dLargestData = 0;
		for(int i=0;i<data.length;i++)
		{
			if ( data[i] > dLargestData )
			{
				dLargestData = data[i];
			}
		}
		return dLargestData;
	}
	//This function returns the largest of entered doubles
	public double getLargestDataDouble(double[][] data)
	{
		double dLargestData = 0;
		for(int i=0;i<data.length;i++)
		{	
			// Every row is read up to the length of row 0, so no row may be shorter than the
			// first.
			for(int j=0;j<data[0].length;j++)
			{
				if ( data[i][j] > dLargestData )
				{
					dLargestData = data[i][j];
				}
			}
		}
		return dLargestData;
	}
	
	
	public double getSmallestData(double[] data)
	{
		double dSmallestData = 0;
		// The search starts at data[0] even when that is zero, and later zeros are skipped.
		// Worked: {4,0,3} gives 3 and {0,5,3} gives 0. An empty array throws.
		dSmallestData = data[0];
		for(int i=0;i<data.length;i++)
		{
			if ( ( data[i] < dSmallestData) && (data[i]!=0)) //Zero values are skipped
			{
				dSmallestData = data[i];
			}
		}
		return dSmallestData;
	}
	
	/**
	 * Returns a width in pixels: every x-axis label is counted at the width of the longest label,
	 * and the widest value is added on both sides. axisProperties must be non-null and must have a
	 * scale font.
	 */
	public int computeImageWidth(String[] strXAxisLabels, double[] data, AxisProperties axisProperties, String strChartFlag)
	{
		//Find optimum image width required for displaying elements in graph without cutting
		 int nTotalLabelWidth = 0;
		// The image exists only to obtain a FontRenderContext for measuring text. Its 100×100 size
		// does not affect the result.
		BufferedImage  bufferedImage =  new BufferedImage(100 ,100, BufferedImage.TYPE_INT_RGB );
		Graphics2D g2 = bufferedImage.createGraphics();
		FontRenderContext fontRenderContext = g2.getFontRenderContext();
		String strLongestName = getLongestName(strXAxisLabels);
		// A null or non-"D" flag measures the label in upper case, which gives a wider estimate.
		// "D" keeps the case and adds five trailing spaces instead.
		if(strChartFlag == null || !strChartFlag.equals("D") )
		{
			strLongestName = strLongestName.toUpperCase();
		}
		else
		{
			strLongestName = strLongestName + "     ";
		}	
		// An empty label array makes the longest name "", and TextLayout rejects an empty string.
		// Callers here reach this method only when there are more than five data points.
		TextLayout labelTextLayout = new TextLayout( strLongestName, axisProperties.getScaleFont(),fontRenderContext );
		
		float labelWidth = labelTextLayout.getAdvance();
		// The +1 sits inside the round. Worked: an advance of 60.0 with 8 labels gives
		// round(481.0) = 481 pixels.
		nTotalLabelWidth = Math.round(((labelWidth)*strXAxisLabels.length+1));
		
		//Calculate width of the largest value
		double dLargestData = getLargestData(data);
		labelTextLayout = new TextLayout( dLargestData+"", axisProperties.getScaleFont(),fontRenderContext );
		 
		labelWidth = labelTextLayout.getAdvance();
		
		//Add room for the largest value on both sides.
		nTotalLabelWidth = (int)(nTotalLabelWidth + (labelWidth * 2));  
		
		return nTotalLabelWidth;
		
	}	
	
	//Image height is not computed; always returns 0
	public int computeImageHeight()
	{
		int nImageHeight = 0;
		return nImageHeight;
	}

	//Escapes a value for use inside a JavaScript string literal
	private static String escapeJs(String strValue)
	{
		// Null is returned unchanged, and JspWriter.print then writes the four characters "null".
		if (strValue == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strValue.length(); i++)
		{
			char c = strValue.charAt(i);
			if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c < 0x20)
			{
				String strHex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = strHex.length(); j < 4; j++)
					sb.append('0');
				sb.append(strHex);
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	//Escapes a value for use as HTML text
	private static String escapeHtml(String strValue)
	{
		if (strValue == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strValue.length(); i++)
		{
			char c = strValue.charAt(i);
			// Covers the five characters that are special in HTML text and attribute values. Null
			// passes through unchanged.
			switch (c)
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
	
private static boolean _jspx_inited = false;

public final void _jspx_init()
    throws JspException
{
}
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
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

            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Uncaught errors go to /general/errorpage.jsp. The page takes part in the session and
            // buffers 8192 characters with auto-flush on.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n\r\n");
            out.write("\r\n\r\n");
            out.write("\r\n");
            out.write("\r\n");

			WFSession wfsession = null;
			boolean _jspx_specialwfsession = false;
			// Locking on the session makes concurrent requests from one session find or create the
			// same WFSession bean rather than each storing its own.
			synchronized (session) {
				wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession == null){
					_jspx_specialwfsession = true;
					try {
						wfsession = (com.garlevel.wfmonitor.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
					}
					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}
			out.write("\r\n");

// Every request writes this same fixed text under "UserName", replacing any earlier value.
request.getSession().setAttribute("UserName", "UserName");
			
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	// A trailing separator is added so file names can be appended directly to the application
	// path.
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath + File.separator;	
	  
ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();

		String strLocale = "";
        //get the resource bundle object
        if (genRSB==null)
		{
			// An empty Locale parameter, or the text "null", falls back to the browser's
			// Accept-Language header. A missing header ends up as the empty language.
			strLocale = request.getParameter("Locale");
			if(strLocale==null||strLocale.equalsIgnoreCase(""))
				strLocale = "null";
			
			//The default Locale of browser is taken if the locale is null
			if(strLocale.equalsIgnoreCase("null"))
				strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";

			Locale userLocale = null;
			// Only the first comma-separated tag is used. Worked: "fr-CA,fr;q=0.8" gives "fr-CA",
			// which becomes language "fr" and country "CA".
			StringTokenizer st = new StringTokenizer(strLocale,",");
			if (st.hasMoreTokens()) 
				strLocale = st.nextToken();
			
			int i = strLocale.indexOf("-");
			if(i == -1)
			{
				userLocale = new Locale(strLocale,"");
			}
			else
			{
				userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
			}
			// The bundles are cached in the WFSession, so the locale is worked out only on the
			// first request of a session. Later requests reuse the same bundles, whatever Locale
			// they send.
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale);
			wfsession.setRSB(genRSB1);
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);

			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
			
			// The global encoding in WFUtility is set only when the bundles are first loaded.
			WFUtility.setEncoding(genRSB.getString("Encoding"));
		}
		// Encoding
		String strEncoding = genRSB.getString("Encoding");
		// This must come before any request parameter is read for it to affect how parameters are
		// decoded. The parameter reads below rely on it.
		request.setCharacterEncoding(strEncoding);
        // Replaces the ISO-8859-1 content type set at the start with the encoding from the bundle.
        // This still works because little output has been buffered and nothing is committed yet.
        response.setContentType("text/html;charset="+strEncoding);
		
		// Cache
		response.setHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader ("Expires", 0);
	
 
			out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");
            out.write("\r\n");

       	String startDate		= ""; 
       	String endDate			= "";
		String strReportType	= request.getParameter("ReportType");
		int nMonth				= 0;
		String strMonth			= "";
		
		// A non-empty ReportDuration derives both dates from EndDate. An empty one takes StartDate
		// and EndDate as sent. A value matching none of the four branches leaves both dates as
		// empty strings.
		if(!request.getParameter("ReportDuration").equalsIgnoreCase(""))
		{
			String tempDate = request.getParameter("EndDate");
			// EndDate is split at its first and last hyphen into year, month and day. Anything
			// that does not parse as numbers throws and goes to the error page.
			int tempYear = Integer.parseInt(tempDate.substring(0,tempDate.indexOf ("-")));
			int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf ("-")+1,tempDate.lastIndexOf ("-")));
			int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf ("-")+1,tempDate.length()));
			
			// get the end date (Calendar months are zero-based)
			GregorianCalendar gc = new GregorianCalendar(tempYear,tempMonth,tempDay);
			
			if(request.getParameter("ReportDuration").equalsIgnoreCase("Week"))
			{
				nMonth = gc.get(Calendar.MONTH)+1;
				if(nMonth < 10)
				{
					strMonth = new StringBuffer().append("0").append(nMonth).toString();
				}
				else
				{
					strMonth =Integer.toString(nMonth);
				}
				endDate = new StringBuffer().append (gc.get (Calendar.YEAR) ).append("-").append (strMonth).append ("-").append (gc.get (Calendar.DAY_OF_MONTH)).toString();//For Last Week (Previous Seven Days within a Month)
				// Going back seven days crosses month and year boundaries through the calendar.
				// The month is zero-padded to two digits, but the day is not.
				gc.add(Calendar.DAY_OF_MONTH,-7);

				nMonth = gc.get(Calendar.MONTH)+1;
				if(nMonth < 10)
				{
					strMonth = new StringBuffer().append("0").append(nMonth).toString();
				}
				else
				{
					strMonth =Integer.toString(nMonth);
				}
				startDate = new StringBuffer().append (gc.get (Calendar.YEAR) ).append("-").append (strMonth).append ("-").append (gc.get (Calendar.DAY_OF_MONTH)).toString();//For Last Week (Previous Seven Days within a Month)
			}
			else if(request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
			{
				nMonth = gc.get(Calendar.MONTH)+1;
				if(nMonth < 10)
				{
					strMonth = new StringBuffer().append("0").append(nMonth).toString();
				}
				else
				{
					strMonth =Integer.toString(nMonth);
				}
					
				endDate = new StringBuffer().append (gc.get (Calendar.YEAR) ).append("-").append (strMonth).append ("-").append (gc.get (Calendar.DAY_OF_MONTH)).toString();//Last Month within a Year
				// The Month, Quarter and Year branches differ only in what they subtract: one
				// month, three months or one year.
				gc.add(Calendar.MONTH,-1);

				nMonth = gc.get(Calendar.MONTH)+1;
				if(nMonth < 10)
				{
					strMonth = new StringBuffer().append("0").append(nMonth).toString();
				}
				else
				{
					strMonth =Integer.toString(nMonth);
				}
					
				startDate = new StringBuffer().append (gc.get (Calendar.YEAR) ).append("-").append (strMonth).append ("-").append (gc.get (Calendar.DAY_OF_MONTH)).toString();//Last Month within a Year
			}
			else if(request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))//Quarter
			{
				nMonth = gc.get(Calendar.MONTH)+1;
				if(nMonth < 10)
				{
					strMonth = new StringBuffer().append("0").append(nMonth).toString();
				}
				else
				{
					strMonth =Integer.toString(nMonth);
				}
				endDate = new StringBuffer().append (gc.get (Calendar.YEAR) ).append("-").append (strMonth).append ("-").append (gc.get (Calendar.DAY_OF_MONTH)).toString();//For Last Quarter(Previous Three Months within a Year)
				gc.add(Calendar.MONTH,-3);

				nMonth = gc.get(Calendar.MONTH)+1;
				if(nMonth < 10)
				{
					strMonth = new StringBuffer().append("0").append(nMonth).toString();
				}
				else
				{
					strMonth =Integer.toString(nMonth);
				}
				startDate = new StringBuffer().append (gc.get (Calendar.YEAR) ).append("-").append (strMonth).append ("-").append (gc.get (Calendar.DAY_OF_MONTH)).toString();//For Last Quarter(Previous Three Months within a Year)
			}
			else if(request.getParameter("ReportDuration").equalsIgnoreCase("Year"))
			{
				nMonth = gc.get(Calendar.MONTH)+1;
				if(nMonth < 10)
				{
					strMonth = new StringBuffer().append("0").append(nMonth).toString();
				}
				else
				{
					strMonth =Integer.toString(nMonth);
				}
					
				endDate = new StringBuffer().append (gc.get (Calendar.YEAR) ).append("-").append (strMonth).append ("-").append (gc.get (Calendar.DAY_OF_MONTH)).toString();//For Last Year
				gc.add(Calendar.YEAR,-1);

				nMonth = gc.get(Calendar.MONTH)+1;
				if(nMonth < 10)
				{
					strMonth = new StringBuffer().append("0").append(nMonth).toString();
				}
				else
				{
					strMonth =Integer.toString(nMonth);
				}
					
				startDate = new StringBuffer().append (gc.get (Calendar.YEAR) ).append("-").append (strMonth).append ("-").append (gc.get (Calendar.DAY_OF_MONTH)).toString();//For Last Year
			}
		}
		else
		{
			startDate 	= request.getParameter("StartDate");
			endDate		= request.getParameter("EndDate");
		}

			out.write("\r\n");
			out.write("\r\n");

																														
// Get All Servlet Parameters
String strKey = "";

/*************** Get Parameter for initialise **********************************/
// if user has selected "Show Report", ActivityId = '', then we assign ActivityId = null for the API call.
strKey              = "ProcessDefId";	String strProcessDefId         = request.getParameter(strKey);
strKey              = "ActivityId";		String strActivityId           = request.getParameter(strKey);
strKey              = "UserList";		String strUserList             = request.getParameter(strKey);
strKey              = "EndTime";		String endTime                 = request.getParameter(strKey);
strKey              = "StartTime";		String startTime               = request.getParameter(strKey);
strKey              = "ProcessName";	String strProcessName          = request.getParameter(strKey);
strKey              = "ActivityName";	String strActivityName         = request.getParameter(strKey);


// The trim removes the trailing space when the time is empty, leaving just the date.
String SDate = new StringBuffer().append(startDate).append(" ").append(startTime).toString();
SDate = SDate.trim();
String EDate = new StringBuffer().append(endDate).append(" ").append(endTime).toString();
EDate = EDate.trim();

// A missing value, an empty one or the text "null" all mean "no filter". The API call is then made
// with null, and the display name falls back to the bundle label.
if(strProcessDefId == null || strProcessDefId.equalsIgnoreCase("null") || strProcessDefId.equalsIgnoreCase(""))
{	strProcessDefId = null; strProcessName = genRSB.getString("ALL_PROCESSES_1");}
if(strActivityId == null || strActivityId.equalsIgnoreCase("null") || strActivityId.equalsIgnoreCase(""))
{	strActivityId   = null; strActivityName= genRSB.getString("ALL_WORKSTEPS");}
if(strUserList == null || strUserList.equalsIgnoreCase("null") || strUserList.equalsIgnoreCase(""))
	strUserList     = null;

/**************************** Get information from the Participant Report *******************************/
int nParticipantMainCode = 0;
WFXmlResponse ParticipantXmlResponse =  new WFXmlResponse( WFReport.WFGetParticipantReport( wfsession.getJtsIp( ), wfsession.getJtsPort(), wfsession.getDebugValue( ), strProcessDefId,  wfsession.getSessionId( ) , wfsession.getEngineName() , strActivityId, strUserList , SDate, EDate ) );

// A MainCode that is not a number throws NumberFormatException, which leads to the error page.
nParticipantMainCode = Integer.parseInt(ParticipantXmlResponse.getVal("MainCode"));

// Main code 18 means no data exists
if(nParticipantMainCode > 0 && nParticipantMainCode != 18)
{
	throw new WFException(ParticipantXmlResponse.getVal("MainCode"), ParticipantXmlResponse.getVal("SubErrorCode"), ParticipantXmlResponse.getVal("TypeOfError"), ParticipantXmlResponse.getVal("Subject"), ParticipantXmlResponse.getVal("Description"), "Participant Report");
}

// Parse out the list of processing times
WFXmlList ParticipantList = null;

// The per-activity list is read only when an activity is chosen without a user list. Every other
// combination reads ProcessingTimes.
if(strActivityId == null)
{
	ParticipantList = ParticipantXmlResponse.createList("ProcessingTimes", "ProcessingTime");
}
else if(strUserList == null)
{
	ParticipantList = ParticipantXmlResponse.createList("ActivityProcessingTimes", "ActivityProcessingTime");
}
else
{
	ParticipantList = ParticipantXmlResponse.createList("ProcessingTimes", "ProcessingTime");
}

			out.write("\r\n");
			out.write("\r\n\r\n");


	String time= "";
	String strImageName = "", strGraphName = "";
	String strImagePath ="";
	if( nParticipantMainCode != 18 )
	{
		
	 	// CountUser sizes every array. The list below must hold no more entries than this, or
	 	// writing at nDatePos goes past the end of the arrays.
	 	int nSize = Integer.parseInt(ParticipantXmlResponse.getVal("CountUser"));
		String[][] data = new String[2][nSize];
	 	double[][] reportData = new double[3][nSize];
	  	String[] header = new String[3];
	  	String strWorkitemsProcessed = "";
	  
		int nDatePos = 0;
		String strTemp = "";
		int i = 0; 
		header[0] = genRSB.getString("NUMBER_WORKITEMS");
		header[1] = genRSB.getString("AVG_DURATION");
		header[2] = genRSB.getString("AVG_TIME");
		ParticipantList.reInitialize(true);
		while( ParticipantList.hasMoreElements(true) )
		{
			// The row index restarts for each user and moves on only when a field is present. A
			// missing field therefore moves the later values up one row: with AverageDuration
			// empty, AverageTime lands in row 1.
			i = 0;
			data[0][nDatePos] = ParticipantList.getVal("UserName");
			
			strTemp = ParticipantList.getVal("NoofWorkItems");
			if(!strTemp.equals(""))
				reportData[i++][nDatePos] = Double.parseDouble(strTemp);
			
			strTemp = ParticipantList.getVal("AverageDuration");
			if(!strTemp.equals(""))
				reportData[i++][nDatePos] = Math.round(Double.parseDouble(strTemp)/Double.parseDouble(ParticipantList.getVal("NoOfWorkItems")));

			strTemp = ParticipantList.getVal("AverageTime");
			if(!strTemp.equals(""))
				reportData[i++][nDatePos] = Math.round(Double.parseDouble(strTemp)/Double.parseDouble(ParticipantList.getVal("NoOfWorkItems")));
			
			nDatePos++;
			ParticipantList.skip(true);
		}

		strImageName = genRSB.getString("PARTICIPANT_PROCESSING_REPORT");
		
		//Generate random number each time to maintain different filename.
		strGraphName = new StringBuffer().append(strImageName).append((int)(Math.random()*100)).append(".jpg").toString();//Get Name of the  graph to be saved
		// Old images for this report name and session are deleted before the new file is written,
		// so the fresh chart is not among the files removed.
		WFUtility.deleteFiles(strImageName, String.valueOf(session.getCreationTime()), strApplicationPath);

		//Call function to get absolute path of the graph
		strImagePath  = WFUtility.getGraphPath(strGraphName, String.valueOf(session.getCreationTime()), strApplicationPath);
		String strTitle = genRSB.getString("PARTICIPANT_PROCESSING_REPORT1");//Name of the graph;
		String xAxisTitle=genRSB.getString("USERS");	//Name of the X-Axis
		String yAxisTitle=genRSB.getString("DATA");		//Name of the Y-Axis

		//Call function to generate clustered bar chart
		drawClusteredBarChart(strImagePath,strTitle,xAxisTitle,yAxisTitle,data[0],header,reportData,null,null,null,null,-1,300,"D");
		int pos = strImagePath.indexOf("charts");
	
		// Turns the absolute file path into a URL by keeping everything from the first "charts".
		// The graph path must contain "charts", because indexOf returning -1 makes substring
		// throw.
		strImagePath=new StringBuffer().append("/omniflow/").append(strImagePath.substring(pos,strImagePath.length())).toString();
	}

			out.write("\r\n\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n<title>");
            out.print(genRSB.getString("TITLE_PARTICIPANT_PROCESSING_REPORT"));
            out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_part_processtime.js\"></script>\r\n\r\n</head>\r\n\r\n<script>\r\n\r\nvar reportWin;\r\nvar allWindows = new Array();\r\nvar DateFormat = '");
            out.print(WFConfiguration.getConfValue("DateFormat"));
            // Names are passed through WFUtility.encode and decoded in the browser by decode_utf8,
            // while the ids and dates below are escaped with escapeJs.
            out.write("';\r\n\r\nfunction prepareForm()\r\n{\r\n\tdocument.forms['ProcessForm'].UserName.value = decode_utf8('");
            out.print(WFUtility.encode(request.getParameter("UserName")));
            out.write("');\r\n\tdocument.forms['ProcessForm'].ActivityName.value = decode_utf8('");
            out.print(WFUtility.encode(request.getParameter("ActivityName")));
            out.write("');\r\n\tdocument.forms['ProcessForm'].ProcessName.value = decode_utf8('");
            out.print(WFUtility.encode(request.getParameter("ProcessName")));
            out.write("');\r\n\tdocument.forms['ProcessForm'].ProcessDefId.value = '");
            // A missing parameter is printed as the text "null". The null checks at the top of the
            // request treat that text as absent when the form is posted back.
            out.print(escapeJs(request.getParameter("ProcessDefId")));
            out.write("';\r\n\tdocument.forms['ProcessForm'].ActivityId.value = '");
            out.print(escapeJs(request.getParameter("ActivityId")));
            out.write("';\r\n\tdocument.forms['ProcessForm'].UserList.value = '");
            out.print(escapeJs(request.getParameter("UserList")));
            out.write("';\r\n\t\r\n\tdocument.forms['ProcessForm'].ReportDuration.value = '");
            out.print(escapeJs(request.getParameter("ReportDuration")));
            out.write("';\r\n\tdocument.forms['ProcessForm'].StartDate.value = '");
            out.print(escapeJs(request.getParameter("StartDate")));
            out.write("';\r\n\tdocument.forms['ProcessForm'].EndDate.value = '");
            out.print(escapeJs(request.getParameter("EndDate")));
            out.write("';\r\n\tdocument.forms['ProcessForm'].Option.value = '");
            out.print(escapeJs(request.getParameter("Option")));
            out.write("';\r\n\tdocument.forms['ProcessForm'].Count.value = '");
            out.print(escapeJs(request.getParameter("Count")));
            out.write("';\r\n\tdocument.forms['ProcessForm'].DateTime.value = getDateTime();\r\n\tdocument.forms['ProcessForm'].EndTime.value = '");
            out.print(escapeJs(request.getParameter("EndTime")));
            out.write("';\r\n\tdocument.forms['ProcessForm'].StartTime.value = '");
            out.print(escapeJs(request.getParameter("StartTime")));
            out.write("';\r\n}\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Participant_Average_Time_Report.htm\");\r\n}\r\n\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onunload='closeWindows();return false;'>\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td colspan=\"2\" height=\"52\" width=\"50%\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/logo.gif\" width=\"125\" height=\"50\" alt=\"");
            out.print(genRSB.getString("LOGO_GIF"));
            out.write("\"></td>\r\n    <td colspan=\"2\" width=\"40%\" align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\" class=\"EWLabel\"><a href=\"Print%20version%20of%20User_history.htm\" target=\"_blank\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/icon_print.gif\" alt=\"");
            out.print(genRSB.getString("PRINT_REPORT"));
            out.write("\" onclick=\"window.print();return false;\"border=\"0\"></a></td>\r\n\t<td width=\"10%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><a href=\"Help\" onclick=\"HelpOnClick(); return false;\"><img src=\"/omniflow/");
            out.print(genRSB.getString("Path"));
            out.write("images/help.gif\"  alt=\"");
            out.print(genRSB.getString("HELP"));
            out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"5\" width=\"100%\" height=\"17\">");
            out.print(genRSB.getString("TITLE_PARTICIPANT_PROCESSING_REPORT"));
            out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"5\" class=\"EWLabel\"><p align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\"><script>document.write(showDateTime())</script><hr></td>\t\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" height=\"17\"><span class=\"EWLabelBlue\">");
            out.print(genRSB.getString("CRITERIA"));
            out.write("</span></td>\r\n\t<td colspan=\"4\" width=\"70%\" align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\"><a href=\"\" class=\"EWEnabledLink\" onClick=\"showTable();return false;\">");
            out.print(genRSB.getString("TABULAR_VIEW"));
            out.write("</a> ");
            out.print(genRSB.getString("FWD_SLASH"));
            out.write(" <span class=\"ewlabel\">");
            out.print(genRSB.getString("GRAPHICAL_VIEW"));
            out.write("</span>\r\n\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" colspan=\"2\" class=\"EWLabel3red\">");
            out.print(genRSB.getString("PROCESS_COLON"));
            out.write(" <script>document.write(getShortName(decode_utf8('");
            out.print(WFUtility.encode(request.getParameter("ProcessName")));
            out.write("'),25));\r\n\t</script>\r\n\t</td>\r\n\t<td width=\"40%\" height=\"23\" class=\"EWLabel3red\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            out.print(genRSB.getString("WORKSTEP_COLON"));
            out.write(" <script>document.write(getShortName(decode_utf8('");
            out.print(WFUtility.encode(request.getParameter("ActivityName")));
            out.write("'),25));\r\n\t</script>\r\n\t</td>\r\n  </tr>\r\n  <tr>\r\n      <td class=\"EWLabel3red\" colspan=4>");
            out.print(genRSB.getString("REPORT_DURATION_COLON"));
            out.write("&nbsp;");
            out.print(genRSB.getString("FROM"));
            out.write("&nbsp;");
            // The formatted date is HTML-escaped before it is written into the page.
            out.print(escapeHtml(WFUtility.reverseDate(startDate,genRSB)));
            out.write("&nbsp;\r\n\t");
  
	// The start time is shown when present. Otherwise the end time is shown in its place.
	if(request.getParameter("StartTime") != null &&  !request.getParameter("StartTime").equalsIgnoreCase("null") && !request.getParameter("StartTime").equals(""))
	{
		time = request.getParameter("StartTime");
	}
	else
	{
		time = request.getParameter("EndTime");
		
	}

            out.write("\r\n\t");
            out.print(escapeHtml(time));
            out.write("\r\n\t&nbsp;");
            out.print(genRSB.getString("TO"));
            out.write("&nbsp;");
            out.print(escapeHtml(WFUtility.reverseDate(endDate,genRSB)));
            out.write("&nbsp;\r\n\t");
            out.print(escapeHtml(request.getParameter("EndTime")));
            out.write(" </td>\r\n  <tr/>\r\n\r\n  <tr>\r\n    <td width=\"100%\" height=\"59\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" colspan=\"5\"><hr>\r\n    </td>\r\n  </tr>\r\n</table>\r\n");
 		// With no data nothing was drawn and strImagePath is still empty, so only the message is
 		// written.
 		if( nParticipantMainCode == 18 )
		{
            out.write("\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr><td nowrap align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" valign=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\" class=\"EWMessage\"><p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><BR><BR> &nbsp;");
            out.print(genRSB.getString("NO_DATA_EXITS"));
            out.write("</td></tr></table><BR><BR><BR>\r\n");
		}
		else
		{

            out.write("\r\n\t\t<p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><img src=\"");
            out.print(strImagePath);
            out.write("\">\r\n");
         } 
            out.write("\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"100%\" colspan=4><p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">\r\n    <input type=\"button\" value=\"");
            out.print(genRSB.getString("BUTTON_CLOSE"));
            out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<form name=\"ProcessForm\" action=\"savepartprocreport.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"UserName\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityId\" value=\"\">\r\n<input type=\"hidden\" name=\"UserList\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"Option\" value=\"Exact\">\r\n<input type=\"hidden\" name=\"Count\" value=\"Exact\">\r\n<input type=\"hidden\" name=\"DateTime\" value=\"\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n</form>\r\n\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // The buffered output is discarded before the error page is shown, so a half-written
            // report does not reach the browser. This works only while the response is still
            // uncommitted.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // The page context is released on every path, including after an error.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
