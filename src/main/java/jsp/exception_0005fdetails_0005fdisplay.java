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
import java.io.File;
import java.io.FileOutputStream;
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

public class exception_0005fdetails_0005fdisplay extends HttpJspBase
		{

/** <summary>drawPieChart()
 * This function is used to draw a pie chart using jCharts API
 * </summary>
 *
 * <params: strImagePath sould have the location where the image has to be stored
 * <params: strTitle should have the title of the chart
 * <params: strLabels should have the segment names
 * <params: data should have the corresponding values for each segment
 * <params:	properties can be provided by the caller, if it wants to change otherwise
			we have a default behaviour
 * <params:	chartProperties can be provided by the caller, if it wants to change otherwise
			we have a default behaviour
 * <params:	legendProperties can be provided by the caller, if it wants to change otherwise
			we have a default behaviour
 * <params:	nWidth should have the width of the image
        nHeight is recomputed from the number of labels
 * <returns: void
 * </return>
 *
 */

	public void drawPieChart(String strImagePath, String strTitle, String[] strLabels,
								  double[] data,  PieChart2DProperties properties, ChartProperties
								  chartProperties, LegendProperties legendProperties, int nWidth,
								  int nHeight)
	{
		if (properties == null)
			properties = new PieChart2DProperties();
		if (chartProperties == null)
			chartProperties = new ChartProperties();
		// The default legend is laid out in two columns.
		if (legendProperties == null)
		{
			legendProperties = new LegendProperties();
			((LegendAreaProperties)legendProperties).setNumColumns(2);
			((LegendAreaProperties)legendProperties).setPlacement(1);
		}

		// Every failure is swallowed without a trace, so the caller cannot tell whether the image
		// file was written.
		try
		{
			// Colours come from jCharts' random paint generator, so they can differ on every
			// render.
			Paint[] paints = TestDataGenerator.getRandomPaints(strLabels.length);
			PieChartDataSet pieChartDataSet = new PieChartDataSet(strTitle, data, strLabels, paints, properties);

			// The nHeight argument is ignored; the height always comes from the label count.
			nHeight=getPieChartHeight(strLabels.length);
			// Height and width should be provided, else chart size is taken as default.
			PieChart2D lChart2D = new PieChart2D(pieChartDataSet, legendProperties,chartProperties, nWidth, nHeight);


			// Saving the image file in a JPEG file format.
			FileOutputStream fos = new FileOutputStream(strImagePath);
			// A quality of 1.0 is the highest JPEG setting.
			JPEGEncoder13.encode(lChart2D, 1.0f, fos);
			fos.close();
	   }
		catch (Exception  e)
		{
	   }
		catch (Throwable th)
		{
	   }
	}

	
	
	/**
	 * Up to 20 labels get a fixed 300 pixels. Beyond that, each pair of labels gets 23 pixels,
	 * with integer halving: 30 labels give 15 x 23 = 345.
	 */
	public int getPieChartHeight(int nLength)
	{
		int nHeight = 0;
		if(nLength > 20)
			nHeight = (nLength/2)*23;
		else
			nHeight = 300;
				
		return nHeight;		
	}

/** <summary>
 * This function is used to draw a line chart using jCharts API
 * </summary>
 *
 * <params: strImagePath sould have the location where the image has to be stored
 * <params: strTitle should have the title of the chart
 * <params: xAxisTitle should have the title that has to be shown for the xAxis
 * <params: yAxisTitle should have the title that has to be shown for the yAxis
 * <params: xAxisLabels should have the sequential labels for the xAxis
 * <params: data gives the values of the chart
 * <params:	lineChartProperties can be provided by the caller, if it wants to change
            otherwise we have a default behaviour
 * <params:	properties can be provided by the caller, if it wants to change otherwise
			we have a default behaviour
 * <params:	axisProperties can be provided by the caller, if it wants to change otherwise
			we have a default behaviour
 * <params:	legendProperties can be provided by the caller, if it wants to change otherwise
			we have a default behaviour
 * <params:	height, width of the image
 * <returns: void
 * </return>
 *
 */
	public void drawLineChart(String strImagePath, String strTitle, String xAxisTitle, String
		yAxisTitle, String[] xAxisLabels, double[][] data,
		LineChartProperties lineChartProperties, ChartProperties properties, AxisProperties
		axisProperties, LegendProperties legendProperties, int nWidth, int nHeight,String strChartFlag,ResourceBundle genRSB)
	{

		float fWidthPercentage = .2f;
		if (lineChartProperties == null)
		{
			// Define some strokes for the plot line data series.
			Stroke[] dataSeriesStrokes =
			{
			   LineChartProperties.DEFAULT_LINE_STROKE
			 , LineChartProperties.DEFAULT_LINE_STROKE
			 , LineChartProperties.DEFAULT_LINE_STROKE
			};

			// Define some shapes for the plot line data series.
			Shape[] dataSeriesShapes =
			{
				 PointChartProperties.SHAPE_CIRCLE
			   , PointChartProperties.SHAPE_CIRCLE,
				 PointChartProperties.SHAPE_CIRCLE

			};

			// Construct the LineChartProperties object used to define the rendering of the data series lines.
			lineChartProperties = new LineChartProperties(dataSeriesStrokes, dataSeriesShapes);

			if (data[0].length < 5)
				fWidthPercentage = fWidthPercentage / ( 2 - (data[0].length / 2));
		}

		// Define ChartProperties. These properties are for the chart as a whole.
		if (properties == null)
			properties = new ChartProperties();

		// Define AxisProperties for the X-Axis and the Y-Axis. These properties define how the axes will look.
		if (axisProperties == null)
		{
			axisProperties = new AxisProperties();
			// Font names are read from genRSB, so genRSB must be non-null whenever axisProperties
			// is null.
			axisProperties.setScaleFont(new Font(genRSB.getString("FONT_GEORGIA_NEGRETA_CURSIVA"),Font.PLAIN, 10));
			axisProperties.setAxisTitleFont(new Font(genRSB.getString("FONT_ARIAL_NARROW"),Font.PLAIN, 14));

		}

		// Define LegendProperties.
		if (legendProperties == null)
			legendProperties = new LegendProperties();

		AxisChart axisChart = null;

		// Create an instance of the AxisChart class.
		try
		{

			DataSeries dataSeries = new DataSeries(xAxisLabels, xAxisTitle, yAxisTitle, strTitle);
			// The legend has one entry, WORKITEMS, however many rows data has.
			String[] legendLabels = new String[1];
			legendLabels[0] = new String(genRSB.getString("WORKITEMS"));

			// A width of -1 asks for an automatic width: 500 pixels for up to five points,
			// otherwise measured from the labels.
			if (nWidth == -1)
			{
				if (data[0].length <= 5)
					nWidth = 500;
				else
					nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties,strChartFlag);
			}

			Paint[] paints = new Paint[data.length];
			paints = TestDataGenerator.getRandomPaints(data.length);

			dataSeries.addIAxisChartDataSet(new AxisChartDataSet(data, legendLabels, paints, ChartType.LINE, lineChartProperties));

			axisProperties.setPaddingBetweenXAxisLabels(90f); // loading up the padding
			// Now the DataSeries object is loaded and we will create the AxisChart object.
			axisChart = new AxisChart(dataSeries, properties, axisProperties, legendProperties, nWidth, nHeight);
			FileOutputStream fos = new FileOutputStream(strImagePath);
			JPEGEncoder13.encode(axisChart, 1.0f, fos);
			fos.close();
		}
		catch (Exception  e)
		{
		   e.printStackTrace();
		}
		catch (Throwable th)
		{
		}
	}
/**<summary>
 * This function is used to draw a bar chart using jCharts API
 * </summary>
 *
 * <params: strImagePath sould have the location where the image has to be stored
 * <params: strTitle should have the title of the chart
 * <params: xAxisTitle should have the title that has to be shown for the xAxis
 * <params: yAxisTitle should have the title that has to be shown for the yAxis
 * <params: xAxisLabels should have the sequential labels for the xAxis
 * <params: data should have the corresponding values for each label  xAxis
 * <params:	barChartProperties can be provided by the caller, if it wants to change
            otherwise we have a default behaviour
 * <params:	properties can be provided by the caller, if it wants to change otherwise
			we have a default behaviour
 * <params:	axisProperties can be provided by the caller, if it wants to change otherwise
			we have a default behaviour
 * <params:	legendProperties can be provided by the caller, otherwise no legend is drawn
 * <params:	height, width of the image
 * <returns: void
 * </return>
 *
 */
	public void drawBarChart(String strImagePath, String strTitle, String xAxisTitle, String
		yAxisTitle, String[] xAxisLabels, double[][] data,
		BarChartProperties barChartProperties, ChartProperties properties, AxisProperties
		axisProperties, LegendProperties legendProperties, int nWidth, int nHeight,String strChartFlag)
	{
		// This stays null because the single bar series has no legend label, and legendProperties
		// is left null as well.
		String[] legendLabels = null;
		float fWidthPercentage= .2f;
		// Setup the BarChart Properties
		if (barChartProperties == null)
		{
			barChartProperties = new BarChartProperties();
			// Very few points get narrower bars. data[0].length / 2 is integer division. One point
			// gives 0.2 / 2 = 0.1, while two or three points divide by 1 and keep 0.2.
			if (data[0].length < 4 )
				fWidthPercentage= fWidthPercentage/(2 - (data[0].length/ 2));

			barChartProperties.setWidthPercentage(fWidthPercentage);
		}

		// Define ChartProperties. These properties are for the chart as a whole.
		if (properties == null)
			properties = new ChartProperties();



		// Define AxisProperties for the X-Axis and the Y-Axis. These properties define how the axes will look.
		if (axisProperties == null)
		{
			// Only the first series is used to size the axis.
			double dLargestData = getLargestData(data[0]);
			double dRatio = nHeight / dLargestData;

			// The computed scale is used only when the largest value is below nHeight; otherwise
			// default AxisProperties are used. A largest value of 0 gives an infinite ratio, so it
			// takes the computed branch.
			if (dRatio > 1)
			{
				try
				{
					// Create axisProperties with the given minimum and maximum values.
					int nIncrement = (int)dLargestData / 5;
					// Integer steps are picked so that five of them always pass the largest value.
					// The (int) cast applies before the division. A result of 10 or more is
					// floored to a multiple of 10 and raised by 10; a smaller one is raised by 1.
					// Largest 260 gives 52, then 50, then 60 (5 x 60 = 300). Largest 37 gives 7,
					// then 8 (40). Largest 0 gives 1.
					if (nIncrement >=  10)
					{
						nIncrement /= 10;
						nIncrement *= 10;
						nIncrement += 10;
					}
					else
						nIncrement += 1;


					axisProperties = new AxisProperties(0, nIncrement);
					axisProperties.setYAxisRoundValuesToNearest(1);
				}
				catch (Exception e)
				{
				}
			}
			else
				axisProperties = new AxisProperties();
		}
		// Define LegendProperties.
		if (legendProperties == null)
			legendProperties = null;

		AxisChart axisChart = null;

		// Create an instance of the AxisChart class.
		try
		{
			DataSeries dataSeries = new DataSeries(xAxisLabels, xAxisTitle, yAxisTitle, strTitle);

			// Compute the image width, if not provided.
			if (nWidth == -1)
			{
				if (data[0].length <= 5)
					nWidth = 500;
				else
					nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);
			}

			Paint[] paints = new Paint[1];
			paints = TestDataGenerator.getRandomPaints(1);
			 // Load paint with a gradient effect.
			paints[0] = new GradientPaint(0, 0,new Color(37, 156, 113),nWidth, nHeight,new Color(37, 156, 113));

			dataSeries.addIAxisChartDataSet(new AxisChartDataSet(data, legendLabels, paints, ChartType.BAR, barChartProperties));
			axisChart = new AxisChart(dataSeries, properties, axisProperties, legendProperties, nWidth, nHeight);
			FileOutputStream fos = new FileOutputStream(strImagePath);

			JPEGEncoder13.encode(axisChart, 1.0f, fos);
			fos.close();
		}
		catch (Exception  e)
		{
				e.printStackTrace();
		}
		catch (Throwable th)
		{
		}
	}
/**<summary>
 * This function is used to draw a clustered bar chart using jCharts API
 * </summary>
 *
 * <params: strImagePath sould have the location where the image has to be stored
 * <params: strTitle should have the title of the chart
 * <params: xAxisTitle should have the title that has to be shown for the xAxis
 * <params: yAxisTitle should have the title that has to be shown for the yAxis
 * <params: xAxisLabels should have the sequential labels for the xAxis
 * <params: strLegendLabels should have the legend label of each data series
 * <params: data should have the corresponding values for each label  xAxis
 * <params:	clusteredBarChartProperties can be provided by the caller, if it wants to change
            otherwise we have a default behaviour
 * <params:	properties can be provided by the caller, if it wants to change otherwise
			we have a default behaviour
 * <params:	axisProperties can be provided by the caller, if it wants to change otherwise
			we have a default behaviour
 * <params:	legendProperties can be provided by the caller, if it wants to change otherwise
			we have a default behaviour
 * <params:	height, width of the image
 * <returns: void
 * </return>
 *
 */
	public void drawClusteredBarChart(String strImagePath, String strTitle, String xAxisTitle, String
		yAxisTitle, String[] xAxisLabels, String[] strLegendLabels, double[][] data,
		ClusteredBarChartProperties clusteredBarChartProperties, ChartProperties properties, AxisProperties
		axisProperties, LegendProperties legendProperties, int nWidth, int nHeight,String strChartFlag)
	{
		float fWidthPercentage= .3f;
		// Setup the BarChart Properties
		if (clusteredBarChartProperties == null)
		{
			clusteredBarChartProperties = new ClusteredBarChartProperties();
			clusteredBarChartProperties.setWidthPercentage(fWidthPercentage);		
		}

		// Define ChartProperties. These properties are for the chart as a whole.
		if (properties == null)
			properties = new ChartProperties();

		// Define AxisProperties for the X-Axis and the Y-Axis. These properties define how the axes will look.
		if (axisProperties == null)
		{
			double dLargestData = getLargestDataDouble(data);
			// This is the same rule as the bar chart, except the largest value is taken across
			// every series in data.
			double dRatio= nHeight/dLargestData;
		
			if(dRatio > 1)
			{
				try
				{
					// Create axisProperties with the given minimum and maximum values.
					int nIncrement = (int)dLargestData/5;
					// The step is always floored to a multiple of 10 and raised by 10, so it is at
					// least 10 even for small data. Largest 37 gives 7, then 0, then 10. Largest
					// 260 gives 52, then 50, then 60. Five steps always exceed the largest value
					// across all series.
					nIncrement /= 10;
					nIncrement *= 10;
					nIncrement += 10;
					
					axisProperties = new AxisProperties(0, nIncrement);
					axisProperties.setYAxisRoundValuesToNearest(1);		
				}
				catch(Exception e)
				{
				}
			}
			else
				axisProperties = new AxisProperties();		
		}
		// Define LegendProperties.
		if (legendProperties == null)
			legendProperties = new LegendProperties();

		AxisChart axisChart = null;

		// Create an instance of the AxisChart class.
		try
		{
			DataSeries dataSeries = new DataSeries(xAxisLabels, xAxisTitle, yAxisTitle, strTitle);

			// Compute the image width, if not provided.
			if (nWidth == -1)
			{
				if (data[0].length <= 5)
					nWidth = 500;
				else
					nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);
			}
			// The first three series get fixed colours. With more than three legend labels, the
			// remaining paints stay null.
			Paint[] paints = new Paint[strLegendLabels.length];
			if ( strLegendLabels.length >= 1 )
				paints[0] = new GradientPaint(0, 0,new Color(202,61,187),nWidth, nHeight,new Color(202,61,187));		
			if ( strLegendLabels.length >= 2 )
				paints[1] = new GradientPaint(0, 0,new Color(184,167,235),nWidth, nHeight,new Color(184,167,235));		
			if ( strLegendLabels.length >= 3 )
				paints[2] = new GradientPaint(0, 0,new Color(63, 70, 158),nWidth, nHeight,new Color(63, 70, 158));		

			dataSeries.addIAxisChartDataSet(new AxisChartDataSet(data, strLegendLabels, paints, ChartType.BAR_CLUSTERED, clusteredBarChartProperties));
			axisChart = new AxisChart(dataSeries, properties, axisProperties, legendProperties, nWidth, nHeight);
			FileOutputStream fos = new FileOutputStream(strImagePath);

			JPEGEncoder13.encode(axisChart, 1.0f, fos);
			fos.close();
		}
		catch (Exception e)
		{
				e.printStackTrace();
		}
		catch (Throwable th)
		{
		}
	}
/**<summary>
 * This function is used to calculate and return the short name associated with
 * the string that is being passed to the method
 * </summary>
 *
 * <params: strName is the name for which the short name has to be returned
 * <params: nSize is the number of characters kept before "..." is appended
 * <returns: string contains the short name
 * </return>
 *
 */
	public String getShortName(String strName, int nSize)
	{
		String strShortName = null;
	
		// Names longer than nSize keep nSize characters plus "...": ("Purchase Order", 8) gives
		// "Purchase...". A name exactly nSize long is returned unchanged.
		if(strName.length() > nSize)
		{
			strShortName = strName.substring(0,nSize) + "...";
		}
		else
		{
			strShortName = strName;
		}
		return strShortName;
	}

	/**<summary>
 * This function is used to calculate and return the longest string value given an
 * array of string values.
 * </summary>
 *
 * <params: strLabels is the array of strings that has to go through
 * <returns: string contains the longest value
 * </return>
 *
 */
	public String getLongestName(String[] strLabels)
	{
		String strLongestLabel = "";

		for (int i = 0; i < strLabels.length; i++)
		{
			// Only a strictly longer label replaces the current one, so the first of equally long
			// labels wins. An empty array gives "".
			if (strLabels[i].length() > strLongestLabel.length())
			{
				strLongestLabel = strLabels[i];
			}
	   }
		return strLongestLabel;
	}

	/**<summary>
 * This function is used to calculate and return the largest value given an array of
 * double values
 * </summary>
 *
 * <params: data is the array of double values
 * <returns: double containing the largest value
 * </return>
 *
 */
	public double getLargestData(double[] data)
	{
		// Starts at 0, so an empty array or all-negative values give 0.
		double dLargestData=0.0;
		
		for(int i=0; i<data.length; i++)
		{
			if(data[i]> dLargestData)
				dLargestData = data[i];				
		}
		return dLargestData;
	}
/**<summary>
 * This function is used to calculate and return the largest value given 2
 * dimensional array of double values
 * </summary>
 *
 * <params: data is the 2 dimensional array of double values
 * <returns: double containing the largest value
 * </return>
 *
 */
	public double getLargestDataDouble(double[][] data)
	{
		double dLargestData=0.0;
		
		for(int i=0; i<data.length; i++)
		{
			// Every row is read up to the length of data[0], so every row must be at least that
			// long.
			for(int j=0; j<data[0].length; j++)
			{
				if(data[i][j]> dLargestData)
					dLargestData = data[i][j];				
			}
		}
		return dLargestData;
	}
/**<summary>
 * This function is used to calculate and return the smallest value given a one
 * dimensional array of double values
 * </summary>
 *
 * <params: data is the array of double values
 * <returns: double containing the smallest value
 * </return>
 *
 */
	public double getSmallestData(double[] data)
	{
		double dSmallestData = 0.0;
		// data[0] seeds the minimum even when it is zero, while later zeros are skipped. {4, 0, 2}
		// gives 2, and {0, 5, 3} gives 0. An empty array throws.
		dSmallestData = data[0];

		for(int i=0; i<data.length; i++)
		{
			if( (data[i] < dSmallestData) && data[i] != 0.0 )
				dSmallestData = data[i];
		}

		return dSmallestData;
	}

/**<summary>
 * This function is used to calculate and return the width required for the the
 * image
 * </summary>
 *
 * <params: strXAxisLabels contains the x Axis labels
 * <params: data should have the values plotted against the labels
 * <params: axisProperties gives the font used for the scale
 * <params: strChartFlag is "D" when the labels are dates
 * <returns: integer value for the width
 * </return>
 *
 *
 */
	public int computeImageWidth(String[] strXAxisLabels, double[] data, AxisProperties axisProperties,String strChartFlag)
	{


		// A small scratch image supplies a Graphics2D only for its FontRenderContext, so text can
		// be measured in the scale font before the chart exists.
		BufferedImage bufferedImage = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics2D = bufferedImage.createGraphics();
		FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();
		TextLayout labelTextLayout = null;

		String strLongestName = getLongestName(strXAxisLabels);
		
		// Date labels are measured with five spaces of padding. Other labels are upper-cased, so
		// the measure uses the wider capitals.
		if(strChartFlag !=null && strChartFlag.equals("D"))
		{
			strLongestName += "     ";
	
		}
		else
		{
		strLongestName = strLongestName.toUpperCase();
		}
		
		// The scale font comes from axisProperties, so axisProperties must not be null here.
		labelTextLayout = new TextLayout(strLongestName, axisProperties.getScaleFont(), fontRenderContext);
		float labelWidth = labelTextLayout.getAdvance();

		// The width is the longest label's advance times the label count, plus one pixel, rounded.
		// The + 1.0f applies after the multiplication, so an advance of 40.0 with 12 labels gives
		// 481.
		int nTotalLabelWidth = Math.round(labelWidth * strXAxisLabels.length + 1.0f);


		
		double dLargestData = getLargestData(data);
		labelTextLayout = new TextLayout(dLargestData + "", axisProperties.getScaleFont(), fontRenderContext);
		//computing width megin for yAxisdata
		labelWidth = labelTextLayout.getAdvance();
		
		// Adds room for the y-axis scale, twice the width of the largest value printed as a
		// double, such as "125.0". The compound assignment truncates the float sum back to int:
		// 481 + 45.2 gives 526.
		nTotalLabelWidth += 2* (labelWidth) ;
		

		return nTotalLabelWidth;
	}

	/**<summary>
 * This function is used to calculate and return the Image height required
 * </summary>
 *
 * <params:
 * <returns: always 0
 * </return>
 *
 */
	public int computeImageHeight()
	{
		return 0;
	}
	
	/**
	 * Moves strDate to the last day of its week, where DAY_OF_WEEK runs from Sunday = 1 to
	 * Saturday = 7. For the database type checked below, the week ends on Sunday, 8 - dayOfWeek
	 * days ahead: Wednesday moves 4 days, and Sunday moves a full 7. For any other type it ends on
	 * Saturday, 7 - dayOfWeek ahead: Wednesday moves 3, and Saturday stays put. This pairs with
	 * weekDate in _jspService.
	 */
	public static String addWeekToCalendar(String strDate, String dbType)	{
		GregorianCalendar gc1 = WFUtility.getDateObject(strDate);
		int dayOfWeek = gc1.get(GregorianCalendar.DAY_OF_WEEK);
		if (dbType.equalsIgnoreCase("Oracle")) {
			gc1.add(GregorianCalendar.DATE, 7 - dayOfWeek+1);	
		}else {
			gc1.add(GregorianCalendar.DATE, 7 - dayOfWeek);	
		}
		return (WFUtility.convertDateToString(gc1)) ;
	}

	// Escapes a value written inside a single-quoted JavaScript string.
	private static String escapeJs(String strValue)
	{
		// A null input yields null, which JspWriter.print writes as the text null.
		if (strValue == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strValue.length(); i++)
		{
			char c = strValue.charAt(i);
			// Backslash and both quotes are escaped so a value cannot end the literal. < and >
			// become \x3C and \x3E, so no closing script tag can appear. CR and LF become escapes
			// because a string literal cannot span lines.
			if (c == '\\' || c == '\'' || c == '"')
				sb.append('\\').append(c);
			else if (c == '<')
				sb.append("\\x3C");
			else if (c == '>')
				sb.append("\\x3E");
			else if (c == '\r')
				sb.append("\\r");
			else if (c == '\n')
				sb.append("\\n");
			else
				sb.append(c);
		}
		return sb.toString();
	}

	// Escapes a value written into HTML text.
	private static String escapeHtml(String strValue)
	{
		if (strValue == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strValue.length(); i++)
		{
			char c = strValue.charAt(i);
			// Each character is replaced at most once, so "&lt;" becomes "&amp;lt;". Both quote
			// kinds are encoded as well, so the result also fits inside quoted attributes.
			if (c == '&')
				sb.append("&amp;");
			else if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else if (c == '"')
				sb.append("&quot;");
			else if (c == '\'')
				sb.append("&#39;");
			else
				sb.append(c);
		}
		return sb.toString();
	}

  private static boolean _jspx_inited = false;

  public final void _jspx_init()
        throws JspException
    {
    }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException
    {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
		Object page = this;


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
            // Gets a buffered page of 8192 bytes with auto-flush and a session. Uncaught
            // throwables go to /general/errorpage.jsp through handlePageException.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                        "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n");
		out.write("\r\n\r\n");
		out.write("\r\n");
		out.write("\r\n");
		WFSession wfsession=null;
    	boolean _jspx_specialwfsession = false;
      // Locks the session so that concurrent requests from one session share a single WFSession
      // instead of each creating its own.
      synchronized (session) {
        wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          _jspx_specialwfsession = true;
          try {
            wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          }
	    catch (ClassNotFoundException exc) {
              throw new InstantiationException(exc.getMessage());
	    }
	    catch (Exception exc) {
	        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
	    }
	    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	  }
       }
		out.write("\r\n");
		request.getSession().setAttribute("UserName","UserName");
		
		// The path ends with a separator afterwards, so file names can be appended directly.
		String strApplicationPath = pageContext.getServletContext().getRealPath("/");
		if(!strApplicationPath.endsWith(File.separator))
			strApplicationPath 	= strApplicationPath + File.separator;
		
		ResourceBundle genRSB = wfsession.getRSB();
		ResourceBundle errRSB = wfsession.getErrRSB();
		String strLocale ="";


		// Bundles are loaded only when the session has none yet. Later requests reuse the ones
		// stored on wfsession.
		if(genRSB==null)
		{
			strLocale = request.getParameter("Locale");
			// A missing, empty or literal "null" Locale parameter falls back to the
			// Accept-Language header.
			if(strLocale==null||strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
				strLocale=request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
			Locale userLocale=null;
			
			// Only the first comma-separated entry is used. "fr-CA,fr" gives Locale("fr", "CA"), a
			// bare "fr" gives Locale("fr", ""), and an empty value gives the empty locale, so the
			// base bundles load.
			StringTokenizer st = new StringTokenizer(strLocale,",");
			if(st.hasMoreTokens())
			{
				strLocale =st.nextToken();
			}
			int i = strLocale.indexOf("-");
			if (i==-1)
				userLocale = new Locale(strLocale,"");
			else
				userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
			
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
			wfsession.setRSB(genRSB1);
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
			WFUtility.setEncoding((String)genRSB.getString("Encoding"));
		}
		String strEncoding = genRSB.getString("Encoding");
		request.setCharacterEncoding(strEncoding);	
		// Replaces the earlier ISO-8859-1 content type. This takes effect only because the buffer
		// has not yet been committed.
		response.setContentType("text/html;charset=" + strEncoding) ;
		// These headers keep browsers and proxies from reusing the report page.
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		out.write("\r\n<script>\r\n\tvar ENCODING='");
		out.print(strEncoding);
		out.write("';\r\n</script>");
		out.write("\r\n");
		out.write("\r\n");
		String startDate = "";
		String endDate = "";
 		String strOption = request.getParameter("ReportType");
 		int nMonth = 0;
 		String strMonth = "";
 		String strDay = "";
 		int weekDate = 0;
 		// weekDate is the DAY_OF_WEEK of a week's first day: 2 (Monday) for this cab type, 1
 		// (Sunday) otherwise. Adding weekDate - dayOfWeek rolls a date back to that day, which
 		// matches the week ends produced by addWeekToCalendar.
 		if (wfsession.getCabType().equalsIgnoreCase("Oracle")) {
 			weekDate = 2;
 		} else {
 			weekDate = 1;
 		}

		if(request.getParameter("ReportDuration").equalsIgnoreCase(""))
 		{
 			startDate = request.getParameter("StartDate");
 			endDate = request.getParameter("EndDate");
 		}
 		else
 		{
 			String tempDate = request.getParameter("EndDate");
			int tempYear = Integer.parseInt(tempDate.substring(0,tempDate.indexOf("-")));
			int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-")+1,tempDate.lastIndexOf("-")));
			int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1,tempDate.length()));
			GregorianCalendar gc = new GregorianCalendar(tempYear,tempMonth,tempDay);

			if(request.getParameter("ReportDuration").equalsIgnoreCase("Week"))
 			{
 				endDate = WFUtility.convertDateToString(gc);				
 				// The week report starts one week before EndDate, rolled back to its week start.
 				// With weekDate 1, a Wednesday end date goes back to the Wednesday before, then 3
 				// more days to Sunday.
 				gc.add(GregorianCalendar.DATE, -7);
 				
 				int dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
 				gc.add(GregorianCalendar.DATE, -dayOfWeek+weekDate);
 				startDate = WFUtility.convertDateToString(gc);
 			}
 			else if(request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
 			{
				endDate = WFUtility.convertDateToString(gc);				
 				// Goes back one month and to its first day. Weekly reports then roll back further,
 				// to the start of the week holding that day.
 				gc.add(GregorianCalendar.MONTH, -1);
 				gc.set(GregorianCalendar.DATE, 1);
 				if (strOption.equalsIgnoreCase("W")) {
 					int dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
 					gc.add(GregorianCalendar.DATE, -dayOfWeek+weekDate);
 				}
 				startDate = WFUtility.convertDateToString(gc);
 			}
 			else if(request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))	 				 			
 			{
 				endDate = WFUtility.convertDateToString(gc);				
 				gc.add(GregorianCalendar.MONTH, -3);
 				// Goes back three months, then to the first day of that calendar quarter. MONTH is
 				// zero-based, hence the + 1 here and the months 0, 3, 6 and 9 below.
 				nMonth = gc.get(GregorianCalendar.MONTH)+1;
 				
 				if(nMonth==1||nMonth==2||nMonth==3)
 				{					
 					gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR),0,1);
 				}
 				else if(nMonth==4||nMonth==5||nMonth==6)
 				{
 					gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR),3,1);
 				}
 				else if(nMonth==7||nMonth==8||nMonth==9)
 				{
 					gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR),6,1);
 				}
 				else if(nMonth==10||nMonth==11||nMonth==12)
 				{
 					gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR),9,1);
 				}
 				if (strOption.equalsIgnoreCase("W")) {
 					int dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
 					gc.add(GregorianCalendar.DATE, -dayOfWeek+weekDate);
 				}
 				startDate = WFUtility.convertDateToString(gc);
 			}
 			else if(request.getParameter("ReportDuration").equalsIgnoreCase("Year"))
 			{
				endDate = WFUtility.convertDateToString(gc);				
 				// Goes back one year. A weekly report then rolls back to a week start and a
 				// quarterly one to its quarter's first day. Monthly and quarterly reports finally
 				// move to the first of the month.
 				gc.add(GregorianCalendar.YEAR, -1);
 				nMonth = gc.get(GregorianCalendar.MONTH)+1;
 				if (strOption.equalsIgnoreCase("W")) {
 					int dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
 					gc.add(GregorianCalendar.DATE, -dayOfWeek+weekDate);
 				 }
 					

 				if(strOption.equalsIgnoreCase("Q"))
 				{
 					if(nMonth==1||nMonth==2||nMonth==3)
 					{					
 						gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR),0,1);
 					}
 					else if(nMonth==4||nMonth==5||nMonth==6)
 					{
 						gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR),3,1);
 					}
 					else if(nMonth==7||nMonth==8||nMonth==9)
 					{
 						gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR),6,1);
 					}
 					else if(nMonth==10||nMonth==11||nMonth==12)
 					{
 						gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR),9,1);
 					}
 				}
 				if(strOption.equalsIgnoreCase("M")||strOption.equalsIgnoreCase("Q"))
				{
 					gc.set(GregorianCalendar.DATE, 1);
				}
 				startDate = WFUtility.convertDateToString(gc);
 			}
		} 
		out.write("\r\n");
		out.write("\r\n");
	out.write("\r\n\r\n");
	out.write("\r\n\r\n");

// variables
		int nWidth = 1;
		// nSize is the number of ReportType periods between the two dates. It sizes both arrays,
		// so the period loop below must produce no more than nSize rows.
		int nSize = WFUtility.getDateDiff (WFUtility.getDateObject(startDate),WFUtility.getDateObject(endDate),(String)request.getParameter("ReportType"));
		// Row 0 holds each period's start date and row 1 its end date, both indexed by period.
		String data[][] = new String[2][nSize];
		// There is one column per exception, and nWidth is 1, so only column 0 exists.
		double reportData[][] = new double[nSize][nWidth];
		String header[] = new String[nWidth];
		String strReportExceptionId= request.getParameter("ExceptionId");

		String time = "";

		// Maps the requested exception id to column 0 of reportData. The id is used as an XML
		// element name.
		String strExceptionXml = "<" + strReportExceptionId +">0</" + strReportExceptionId+">";
		WFXmlResponse exceptionXml = new WFXmlResponse(strExceptionXml);

		out.write("\r\n");
		out.write("\r\n");
String strProcessDefId = request.getParameter("ProcessDefId");
	String strExceptionId = request.getParameter("ExceptionId");
	String strProcessName = request.getParameter("ProcessName");
	String strExceptionName = request.getParameter("ExceptionName");
	// A missing, empty or literal "null" id means all processes: null is passed on as the id, and
	// the display name comes from genRSB.
	if( (strProcessDefId == null) || strProcessDefId.equalsIgnoreCase("null") || strProcessDefId.equalsIgnoreCase("") )
	{
		strProcessDefId = null;
		strProcessName = genRSB.getString("ALL_PROCESSES");
	}

	// The same rule applies here for all exceptions.
	if( (strExceptionId == null) || strExceptionId.equalsIgnoreCase("null") || strExceptionId.equalsIgnoreCase("") )
	{
		strExceptionId = null;
		strExceptionName = genRSB.getString("ALL_EXCEPTIONS");
	}
	int nExceptionDetailsMainCode=0;
	String strExceptionResponse = WFReport.WFGetWorkItemExceptionLog(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strProcessDefId,strExceptionId,startDate,endDate,strOption);
	WFXmlResponse exceptionDetailsXmlResponse = new WFXmlResponse(strExceptionResponse);
	nExceptionDetailsMainCode=Integer.parseInt(exceptionDetailsXmlResponse.getVal("MainCode")); 	
	// Any positive MainCode other than 18 stops the page with WFException. Code 18 carries on and
	// builds the list from whatever the response holds.
	if( nExceptionDetailsMainCode  > 0)
	{		
		if(nExceptionDetailsMainCode!=18)
		{
			throw new WFException( (String)exceptionDetailsXmlResponse.getVal("MainCode"),(String)exceptionDetailsXmlResponse.getVal("SubErrorCode"),(String)exceptionDetailsXmlResponse.getVal("TypeOfError"),(String)exceptionDetailsXmlResponse.getVal("Subject"),(String)exceptionDetailsXmlResponse.getVal("Description"),"Exception Log");
		}
	}
	WFXmlList logList = exceptionDetailsXmlResponse.createList("ResultList","Result");
 	out.write("\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("\t\r\n"); 
		int count = 0;
		String maxDate = startDate;
		String nextMinDate = startDate;

		String strReportType = request.getParameter("ReportType");
		
		if(strReportType.equalsIgnoreCase("*"))
			strReportType = "D";
			
		// Maps each period's start date, written as an element name, to its row in data and
		// reportData. Log rows are placed by looking up their MinDate here.
		String dateXml="<DateList>"; 	

	// Each pass adds one period. It starts on nextMinDate and ends at maxDate, clipped to endDate,
	// and the next period starts the day after. The loop stops once maxDate is no longer before
	// endDate.
	if(!WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate)))
	{
		while( WFUtility.getDateObject(maxDate).before(WFUtility.getDateObject(endDate))  )
		{
			// With ReportType "*", the whole range becomes one entry keyed by startDate.
			// strReportType was mapped to "D" above only for the display.
			if(((String)request.getParameter("ReportType")).equalsIgnoreCase("*"))
			{
				dateXml += "<" + startDate + ">" + count + "</" + startDate + ">\n";
				break;
			}
			if(strReportType.equalsIgnoreCase("D"))
			{
				// maxDate is set to the day being added, so daily rows run from startDate through
				// endDate inclusive.
				maxDate = nextMinDate;
				dateXml += "<" + nextMinDate + ">" + count + "</" + nextMinDate + ">\n";
				data[0][count] = nextMinDate;
				data[1][count] = nextMinDate;
				nextMinDate = WFUtility.addDayToCalendar(nextMinDate);				
				count++;
			}
			else if(strReportType.equalsIgnoreCase("W"))
			{
				maxDate = addWeekToCalendar(nextMinDate, wfsession.getCabType());
				if ( WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)) ) {
							maxDate = endDate;
				}
				dateXml += "<" + nextMinDate + ">" + count + "</" + nextMinDate + ">\n";
				data[0][count] = nextMinDate;
				data[1][count] = maxDate;
				nextMinDate = WFUtility.addDayToCalendar(maxDate);				
				count++;
			}
			else if(strReportType.equalsIgnoreCase("M"))
			{	
				maxDate = WFUtility.addMonthToCalendar(nextMinDate);
				dateXml += "<" + nextMinDate + ">" + count + "</" + nextMinDate + ">\n";
				if ( WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)) ) {
							maxDate = endDate;
				}
				
				data[0][count] = nextMinDate;
				data[1][count] = maxDate;
				nextMinDate = WFUtility.addDayToCalendar(maxDate);				
				count++;
			}
			else if(strReportType.equalsIgnoreCase("Q"))
			{
				maxDate = WFUtility.addQuarterToCalendar(nextMinDate);

				if ( WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)) ) {
							maxDate = endDate;
				}
				data[0][count] = nextMinDate;
				data[1][count] = maxDate;
				dateXml += "<" + nextMinDate + ">" + count + "</" + nextMinDate + ">\n";
				nextMinDate = WFUtility.addDayToCalendar(maxDate);				
				count++;
			}
		}
	}
	else
	{
		// When start and end fall on the same day there is a single row 0, which needs nSize to be
		// at least 1.
		dateXml += "<" + nextMinDate + ">" + 0 + "</" + nextMinDate + ">\n";
		data[0][0] = startDate;
		data[1][0] = startDate;
	}
	out.write("\r\n");
out.write("\r\n");
						String strMinDate = "";
						String strMaxDate = "";
						int nDatePos = 0;

						WFXmlResponse dateListXml = new WFXmlResponse( dateXml);
						String strTemp = "";
						logList.reInitialize(true);
						while(logList.hasMoreElements(true))	
						{
							strMinDate = (String)logList.getVal("MinDate");
							// Only the first ten characters of MinDate are kept. They must equal
							// one of the period-start keys written to dateXml.
							strMinDate = strMinDate.substring(0,10);
							strMaxDate = (String)logList.getVal("MaxDate");
							
							nDatePos = Integer.parseInt((String)dateListXml.getVal(strMinDate));
							// The log row's Id is looked up in exceptionXml to choose the column.
							int nExceptionPos = Integer.parseInt((String)exceptionXml.getVal((String)logList.getVal("Id")));
							
							reportData[nDatePos][nExceptionPos] = Double.parseDouble((String)logList.getVal("NoofExceptionRaised"));
							logList.skip(true);
						}

	String tempStr = request.getParameter("ReportType");
	// Unknown report types are shown as given, HTML-escaped.
	if(tempStr.equalsIgnoreCase("D"))
		tempStr = genRSB.getString("DAY");
	else if(tempStr.equalsIgnoreCase("W"))
		tempStr = genRSB.getString("WEEK");
	else if(tempStr.equalsIgnoreCase("M"))
		tempStr = genRSB.getString("MONTH");
	else if(tempStr.equalsIgnoreCase("Q"))
		tempStr = genRSB.getString("QUARTER");
	else
		tempStr = escapeHtml(tempStr);
	out.write("\r\n<html dir=");
	out.print(genRSB.getString("HTML_DIR"));
	out.write(">\r\n\r\n<head>\r\n<title>");
	out.print(genRSB.getString("TITLE_EXCEPTIONS_DETAILS"));
	out.write("</title>\r\n<link href=\"/omniflow/");
	out.print(genRSB.getString("Path"));
	out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
	out.print(strEncoding);
	out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
	out.print(genRSB.getString("Path"));
	out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/exception_report.js\"></script>\r\n\r\n</head>\r\n\r\n<script>\r\n\r\nvar reportWin;\r\nvar allWindows = new Array();\r\nvar DateFormat = '");
	out.print(WFConfiguration.getConfValue("DateFormat"));
	out.write("';\r\n\r\nfunction prepareForm()\r\n{\r\n\tdocument.forms['ProcessForm'].ExceptionName.value = decode_utf8('");
	// The two names are encoded by WFUtility and decoded in the browser by decode_utf8. The other
	// values go through escapeJs.
	out.print(WFUtility.encode(request.getParameter("ExceptionName")));
	out.write("');\t\r\n\tdocument.forms['ProcessForm'].ProcessName.value = decode_utf8('");
	out.print(WFUtility.encode(request.getParameter("ProcessName")));
	out.write("');\r\n\tdocument.forms['ProcessForm'].ProcessDefId.value = '");
	out.print(escapeJs(request.getParameter("ProcessDefId")));
	out.write("';\r\n\tdocument.forms['ProcessForm'].ExceptionId.value = '");
	out.print(escapeJs(request.getParameter("ExceptionId")));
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
	out.write("';\r\n\tdocument.forms['ProcessForm'].DateTime.value = getDateTime();\r\n}\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Exception_Details_Report.htm\");\r\n}\r\n\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onunload='closeWindows();return false;'>\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td colspan=\"2\" height=\"52\" width=\"50%\"><img src=\"/omniflow/");
	out.print(genRSB.getString("Path"));
	out.write("images/logo.gif\" width=\"125\" height=\"50\" alt=\"");
	out.print(genRSB.getString("LOGO_GIF"));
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
	out.print(genRSB.getString("TITLE_EXCEPTIONS_DETAILS_REPORT"));
	out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"5\" class=\"EWLabel\"><p align=\"");
	out.print(genRSB.getString("RIGHT"));
	out.write("\"><script>document.write(showDateTime())</script><hr></td>\t\r\n  </tr>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" height=\"17\"><span class=\"EWLabelBlue\">");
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
	out.write("&nbsp;");
	out.print(escapeHtml(strProcessName));
	out.write("</td>\r\n    <td width=\"30%\" height=\"23\" class=\"EWLabel3red\">");
	out.print(genRSB.getString("EXCEPTION_NAME"));
	out.write(" ");
	out.print(genRSB.getString("COLON"));
	out.write(" ");
	out.print(escapeHtml(strExceptionName));
	out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\" colspan=2>");
	out.print(genRSB.getString("REPORT_DURATION_COLON"));
	out.write("&nbsp;");
	out.print(genRSB.getString("FROM"));
	out.write("&nbsp;");
	out.print(WFUtility.reverseDate(startDate,genRSB));
	out.write("&nbsp;\r\n\t");
// The start time shown falls back to EndTime when StartTime is missing, empty or the literal
// "null".
if((request.getParameter("StartTime")!=null )&&(!request.getParameter("StartTime").equalsIgnoreCase("null"))&&!((request.getParameter("StartTime").equals(""))))
	{
		time=request.getParameter("StartTime");
	}
	else
	{
		time=request.getParameter("EndTime");
	}
	out.write("\r\n\t");
	out.print(escapeHtml(time));
	out.write("\r\n\t&nbsp;<BR>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
	out.print(genRSB.getString("TO"));
	out.write("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
	out.print(WFUtility.reverseDate(endDate,genRSB));
	out.write("&nbsp;\r\n\t");
	out.print(escapeHtml(request.getParameter("EndTime")));
	out.write("</td>\r\n    <td height=\"23\" class=\"EWLabel3red\">");
	out.print(genRSB.getString("REPORT_TYPE_COLON"));
	out.write(" ");
	out.print(tempStr);
	out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" height=\"59\" align=\"");
	out.print(genRSB.getString("CENTER"));
	out.write("\" colspan=\"5\"><hr>\r\n    </td>\r\n  </tr>\r\n</table>\r\n\r\n<table width=\"95%\" align=\"");
	out.print(genRSB.getString("CENTER"));
	out.write("\">\r\n  <tr>\r\n    <td width=\"32%\" class=\"EWSubHeaderText\">");
	out.print(tempStr);
	out.write("</td>\r\n    <!--<td width=\"25%\" align=\"");
	out.print(genRSB.getString("RIGHT"));
	out.write("\" class=\"EWSubHeaderText\">Exception Name</td>-->\r\n    <td width=\"25%\" align=\"");
	out.print(genRSB.getString("RIGHT"));
	out.write("\" class=\"EWSubHeaderNum\">");
	out.print(genRSB.getString("EXCEPTIONS_RAISED"));
	out.write("</td>\r\n");

		String strDateRange = "";
		for(int number=0; number<data[0].length; number++)
		{
			int j=-1;
			
			if ( strReportType.equals("D") )
			{
				strDateRange =  WFUtility.reverseDate(data[0][number],genRSB);
			}
			else
			{
				// Longer periods show both ends; single days above show one date.
				strDateRange =  genRSB.getString("FROM") + " " + WFUtility.reverseDate(data[0][number],genRSB) + " " + genRSB.getString("TO") + "  " + WFUtility.reverseDate(data[1][number],genRSB);			
			}
	
		out.write("\r\n\t  <tr>\r\n\t\t<td width=\"25%\" class=\"EWTableContentsText\">");
		out.print(strDateRange);
		out.write("</td>\r\n\t\t<!--<td width=\"25%\" align=\"");
		out.print(genRSB.getString("RIGHT"));
		out.write("\" class=\"EWTableContentsText\">");
		out.print(escapeHtml(strExceptionName));
		out.write("</td>-->\r\n\t\t<td width=\"25%\" align=\"");
		out.print(genRSB.getString("RIGHT"));
		out.write("\" class=\"EWTableContentsNum\">");
		// Counts are stored as doubles and cast back here, dropping any fraction.
		out.print((int)reportData[number][0]);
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
	out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<form name=\"ProcessForm\" action=\"saveexceptionreport.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"ExceptionName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ExceptionId\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"DateTime\" value=\"\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n</form> \r\n\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Discards the partly written page so the error page renders alone. Output already
            // flushed cannot be taken back.
            if (out != null && out.getBufferSize() != 0)
              out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Always returns the page context to the factory, even after an error.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
